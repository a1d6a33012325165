/*
 * Plays one lesson video of a course and shows the lesson's notes in a WebView. For lessons still
 * pending study, it also reports start and stop records to the server and interrupts playback with
 * periodic face checks. onCreate reads the course response, lesson index and type index from the
 * intent, configures the player through initPlayer, starts playback and schedules the first face
 * check with validateFace. Player callbacks call recordState, whose replies return through
 * onSuccess and onFailure under FROM_RECORD; the willExit and isCompleteExit flags set beforehand
 * decide whether a reply closes the screen or opens the completion dialog. Face checks go through
 * run(), which starts FaceDetectorActivity for a result that onActivityResult handles.
 */
package cn.telretra.mobile.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.ClassDetailResponse;
import cn.telretra.mobile.entity.StudyLineRequest;
import cn.telretra.mobile.face.FaceDetectorActivity;
import cn.telretra.mobile.view.SampleControlVideo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.base.util.ToastUtil;
import com.kids.commonframe.base.util.img.FrecoFactory;
import com.kids.commonframe.base.view.CustomDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is its own Runnable, so the handler posts and removes the face check by this
 * instance; it is also the player's back-button listener.
 */
public class StudyDetailActivity extends NetWorkActivity
        implements SampleControlVideo.SampleControlVideoListener, Runnable {

    @ViewInject(R.id.detail_player)
    private SampleControlVideo detailPlayer;
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.contentTv)
    private TextView contentTv;
    @ViewInject(R.id.timeTv)
    private TextView timeTv;
    @ViewInject(R.id.webview)
    private WebView webview;

    /**
     * Set once the player reports prepared; onConfigurationChanged and onDestroy touch the player
     * only after that.
     */
    private boolean isPlay;
    private boolean isPause;
    private boolean isFullScreen;
    /**
     * Set just before a final stop record is sent, so that either server reply, success or
     * failure, finishes the activity.
     */
    private boolean willExit;
    /**
     * Set when the completion record goes out, so a successful reply opens the completion dialog
     * and a failed one sends the record again.
     */
    private boolean isCompleteExit;

    private OrientationUtils orientationUtils;
    private ClassDetailResponse detailInfo;
    /**
     * Index of the lesson in the course's child list; it is also shown as a two-digit number and
     * posted with NextClassEvent.
     */
    private int position;
    /**
     * Converted to a course type string through EduType for requests, the progress cache and the
     * face detector extras.
     */
    private int which;
    private String subCourseId;

    /**
     * Request code matched in onActivityResult to recognise the face detector's result.
     */
    private static final int REQUEST_FACE_PLAYING = 1;
    /**
     * Tag passed to sendConnection and matched in onSuccess and onFailure to recognise study
     * record replies.
     */
    private static final int FROM_RECORD = 0;

    /**
     * Saved furthest position in milliseconds, taken from the lesson's max_time; playback starts
     * there, and both the face schedule and the seek-back rule measure from it.
     */
    private int lastPosition = 0;
    private float speed = 1.0F;

    /**
     * Used only to post and remove run() on the main thread; messages get the default handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 上次暂停时的播放位置
     */
    private long lastPausePosition;
    /**
     * 上次暂停的时间
     */
    private long lastPauseTime;
    private int validCount;
    /**
     * 最小有效时间
     */
    private int validTime;

    /***
     * 人脸有效时间间隔
     */
    private int faceValidTime;

    /**
     * 人脸识别下次时间
     */
    private int nextFaceValidPosition = -1;
    /**
     * 是否未完成学习
     */
    private boolean isUnStudy;
    /**
     * 非动态人脸验证
     */
    private boolean isStaticFace = false;
    /**
     * 是否已完成学习
     */
    private boolean isFinished;

    /**
     * Posted by the progress listener when playback passes nextFaceValidPosition, and by the retry
     * button after a cancelled check. Opening the detector pauses this activity, and onPause
     * pauses the video and caches progress, so playback stays stopped until a successful result
     * resumes it.
     */
    @Override
    public void run() {
        Intent intent = new Intent(mContext, FaceDetectorActivity.class);
        intent.putExtra("params_course_id", subCourseId);
        intent.putExtra("params_course_type", EduType.getTypeByIndex(which));
        intent.putExtra("params_is_static", isStaticFace);
        startActivityForResult(intent, REQUEST_FACE_PLAYING);
        // Drops any still-queued posts of this runnable, so repeated triggers do not open the
        // detector again right away.
        handler.removeCallbacks(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_layout);
        detailInfo = (ClassDetailResponse) getIntent().getSerializableExtra("data");
        which = getIntent().getIntExtra("which", 0);
        position = getIntent().getIntExtra("position", 0);
        isStaticFace = getIntent().getBooleanExtra("static", false);
        initPlayer();
        detailPlayer.getBackButton().setVisibility(View.VISIBLE);
        StringBuffer  titleSb = new StringBuffer();
        // Builds the title as HTML, rendered by Html.fromHtml: the course name followed by the
        // evaluation type in coloured brackets.
        titleSb.append(detailInfo.getData().getCourse().getCourse_name()).append("<font color=\"#E67070\">【").append(detailInfo.getData().getCourse().getEvaluation_type()).append("】</font>");
        // Pads the one-based lesson number to two digits, so position 0 shows as 01 and position
        // 11 as 12.
        Format f = new DecimalFormat("00");
        StringBuffer  contentSb = new StringBuffer("<font color=\"#0077FF\">");
        contentSb.append(f.format((position+1))).append("</font>  ").append(detailInfo.getData().getChilds().get(position).getName());
        titleTv.setText(Html.fromHtml(titleSb.toString()));
        contentTv.setText(Html.fromHtml(contentSb.toString()));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if(detailInfo != null && detailInfo.getData() != null && detailInfo.getData().getChilds() != null && detailInfo.getData().getChilds().size() > position){
            StringBuffer sb = new StringBuffer("已学时间：");
            // max_time is in milliseconds and is shown in whole minutes, for example 754000 shows
            // as 12; tot_time is printed as it is.
            sb.append(detailInfo.getData().getChilds().get(position).getMax_time()/1000/60).append("分钟  课程时间：").append(detailInfo.getData().getChilds().get(position).getTot_time()).append("分钟");
            // Only a nonzero time_num sets validTime and faceValidTime; otherwise both stay 0,
            // which turns off face checks in validateFace and makes the seek-back rule
            // unreachable.
            if(detailInfo.getData().getCourse() != null && detailInfo.getData().getCourse().getTime_num() != 0){
                sb.append("\n*单次学习最短也要").append(detailInfo.getData().getCourse().getTime_num()).append("分钟,否则系统不会计时");
                validTime = detailInfo.getData().getCourse().getTime_num();
                faceValidTime = detailInfo.getData().getCourse().getDuration();
            }
            timeTv.setText(sb.toString());
            lastPosition = detailInfo.getData().getChilds().get(position).getMax_time();
            subCourseId = String.valueOf(detailInfo.getData().getChilds().get(position).getId());
            // The saved max_time is used directly as the start offset, so a resumed lesson
            // continues where it last reached.
            detailPlayer.setSeekOnStart(lastPosition);
            // Prefixes the play URL with the ijkhttphook scheme before handing it to the player.
            detailPlayer.setUp("ijkhttphook:" + detailInfo.getData().getChilds().get(position).getPlayurl(), false, detailInfo.getData().getChilds().get(position).getName());
            // A lesson counts as pending only when the course state equals this exact string; it
            // counts as finished once its percent reaches 100.
            isUnStudy = "待学习".equals(detailInfo.getData().getCourse().getState());
            isFinished = detailInfo.getData().getChilds().get(position).getPercent() >= 100;
            // Seeking is allowed unless the lesson is pending and unfinished; onAutoComplete turns
            // it back on after the video is watched to the end.
            if(!isUnStudy || (isUnStudy && isFinished)){
                detailPlayer.setProgressBarEnable(true);
            }else{
                detailPlayer.setProgressBarEnable(false);
            }
        }
        // Wraps the lesson's note HTML in a page with a viewport meta tag and CSS that limits
        // images to the screen width.
        StringBuffer sb = new StringBuffer();
        sb.append("<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'><style type='text/css'>");
        sb.append("img ");
        sb.append("{");
        sb.append("display:block;");
        sb.append("max-width:100%;");
        sb.append("}");
        sb.append(" body{font-size:16px;color:#282828;margin:7;padding:7;line-height: 28px;} p {word-wrap:break-word; width=100%;}  p{margin:0px auto;} p br{margin:0px auto;} ");
        sb.append("</style></head><body>");
        sb.append(detailInfo.getData().getChilds().get(position).getNote()).append("</body></html>");
        webview.loadData(sb.toString(), "text/html; charset=UTF-8", null);
        // Playback starts before validateFace, which reads the player's current position when no
        // saved position exists.
        detailPlayer.startPlayLogic();
        validateFace();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(getCurPlay().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING){

        }else if(getCurPlay().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START){

        }
        // Saves the position and wall-clock time only while playing, for seekLastPoint; the cache
        // string joins sub-course id, type and position, for example "15-xj-93000".
        if(getCurPlay().isInPlayingState()){
            lastPausePosition = getCurPlay().getCurrentPositionWhenPlaying();
            lastPauseTime = System.currentTimeMillis();
            String cacheStudyClass = subCourseId + "-" + EduType.getTypeByIndex(which) + "-" + lastPausePosition;
            SPUtils.saveObject(mContext, "cacheStudyClass", cacheStudyClass);
        }
        isPause = true;
        getCurPlay().onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the cached progress whenever the screen comes to the front, so the cache holds a
        // value only while this activity is in the background.
        SPUtils.saveObject(mContext, "cacheStudyClass", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued face-check posts so run() cannot start a detector after destruction.
        if(handler != null){
            handler.removeCallbacks(this);
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Releases the player only if it ever reached the prepared state.
        if(isPlay){
            getCurPlay().getCurrentPlayer().release();
        }
    }

    /**
     * Called from onCreate before setUp. It sets the course image as the thumbnail, turns off
     * touch gestures and automatic rotation, installs the ijk options and registers the callbacks
     * that drive records, seeking and face checks.
     */
    private void initPlayer(){
        detailPlayer.setBackListener(this);
        detailPlayer.setDrawingCacheEnabled(false);
        resolveNormalVideoUI();
        SimpleDraweeView thumbSdv = new SimpleDraweeView(mContext);
        thumbSdv.setScaleType(ImageView.ScaleType.CENTER);
        FrecoFactory.getInstance(mContext)
                .disPlay(thumbSdv, detailInfo.getData().getCourse().getImg_url());
        detailPlayer.setThumbImageView(thumbSdv);
        orientationUtils = new OrientationUtils(this, detailPlayer);
        // Orientation tracking stays off until onPrepared turns it on; afterwards the lock
        // listener toggles it.
        orientationUtils.setEnable(false);
        detailPlayer.setIsTouchWiget(false);
        detailPlayer.setIsTouchWigetFull(false);
        detailPlayer.setRotateViewAuto(false);
        detailPlayer.setLockLand(false);
        detailPlayer.setShowFullAnimation(false);
        detailPlayer.setNeedLockFull(true);
        detailPlayer.setSeekRatio(1);
        // These option models are given to the shared GSYVideoManager instance before playback
        // begins.
        List<VideoOptionModel> list = new ArrayList<>();
        VideoOptionModel videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        list.add(videoOptionModel);
        videoOptionModel = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 1024);
        list.add(videoOptionModel);
        videoOptionModel = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);
        list.add(videoOptionModel);
        videoOptionModel = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);
        list.add(videoOptionModel);
        videoOptionModel = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        list.add(videoOptionModel);
        videoOptionModel = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        list.add(videoOptionModel);
        GSYVideoManager.instance().setOptionModelList(list);
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                detailPlayer.startWindowFullscreen(mContext, true, true);
            }
        });
        // Prepare, start and resume send a start record; both stop callbacks send a stop record
        // with the current position; completion sends the full duration.
        detailPlayer.setVideoAllCallBack(new VideoAllCallBack(){
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {
                orientationUtils.setEnable(true);
                isPlay = true;
                // recordState itself decides whether anything is sent for this lesson.
                recordState(true, false);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                recordState(true, false);
                // After a start or resume, seekLastPoint may jump back to the saved position.
                seekLastPoint();
            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {
                recordState(false, false);
                // Keeps the pause position and time for seekLastPoint and cancels any queued face
                // check, so no check opens while the video is stopped.
                lastPausePosition = getCurPlay().getCurrentPositionWhenPlaying();
                lastPauseTime = System.currentTimeMillis();
                handler.removeCallbacks(StudyDetailActivity.this);
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
                recordState(false, false);
                lastPausePosition = getCurPlay().getCurrentPositionWhenPlaying();
                lastPauseTime = System.currentTimeMillis();
                handler.removeCallbacks(StudyDetailActivity.this);
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                recordState(true, false);
                seekLastPoint();
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
                recordState(true, false);
                seekLastPoint();
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                recordState(false, true);
                // Watching to the end unlocks the progress bar even for a pending lesson.
                detailPlayer.setProgressBarEnable(true);
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                isFullScreen = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Leaving fullscreen returns to portrait and clears isFullScreen, as onBackPressed
                // does for the back key.
                if (orientationUtils != null) {
                    isFullScreen = false;
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });
        detailPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the screen is locked, rotation no longer changes the player.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        detailPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // A value of -1 means this lesson has no face checks. Example: with faceValidTime
                // 10 and a threshold of 540000, once currentPosition reaches 540000 the next
                // threshold becomes the player's position plus 5 to 10 minutes, and run() is
                // posted.
                if(nextFaceValidPosition != -1){
                    if(currentPosition >= nextFaceValidPosition){
                        nextFaceValidPosition = (int)detailPlayer.getCurrentPositionWhenPlaying() + getNextRandom() * 60 * 1000;
                        handler.post(StudyDetailActivity.this);
                    }
                }
            }
        });
    }

    /***
     * 获取下次人脸验证的间隔（分钟）
     */
    private int getNextRandom(){
        // nextInt(faceValidTime) gives 0 to faceValidTime-1, and values at or below half are
        // raised by half. With faceValidTime 10, 3 becomes 8, 5 becomes 10 and 7 stays 7, so the
        // result lies in 5 to 10 minutes. Callers reach this only after validateFace has seen
        // faceValidTime above 0, which nextInt requires.
        Random r = new Random();
        int  rv = r.nextInt(faceValidTime);
        if(rv <= (faceValidTime/2)){
            rv += faceValidTime/2;
        }
        return rv;
    }

    /***
     * 人脸验证
     */
    private void validateFace(){
        // Only pending, unfinished lessons with a positive interval get face checks; otherwise
        // nextFaceValidPosition stays -1 and onProgress never triggers.
        if(faceValidTime <= 0 || !isUnStudy || (isUnStudy && isFinished)){
            return;
        }

        if(lastPosition == 0){
            nextFaceValidPosition = (int)detailPlayer.getCurrentPositionWhenPlaying() + getNextRandom() * 60 * 1000;
        }else{
            // A resumed lesson measures its first check from the saved position, for example
            // 120000 plus 7 minutes gives 540000 ms.
            nextFaceValidPosition = lastPosition + getNextRandom() * 60 * 1000;
        }
    }

    /**
     * Enforces the minimum session length from validTime minutes. Example: with validTime 5
     * (300000 ms), lastPosition 60000 and a pause at 200000, the gap of 140000 is below 300000, so
     * a resume at least ten minutes after the pause seeks back to 60000. A lastPauseTime of 0
     * means no pause is recorded yet.
     */
    private void seekLastPoint(){
        if(!isUnStudy || (isUnStudy && isFinished)){
            return;
        }
        if((lastPausePosition - lastPosition) < (validTime * 60 * 1000) && lastPauseTime != 0
                && (System.currentTimeMillis() - lastPauseTime >= 1000*60*10)){
            detailPlayer.seekTo(lastPosition);
            ToastUtil.show(mContext, "播放进度调整中，请不要间隔太久哦");
        }
    }

    /***
     * 上报学习记录
     */
    private void recordState(boolean isStart, boolean isComplete){
        // Same gate as the face checks: records are sent only for pending, unfinished lessons.
        if(!isUnStudy || (isUnStudy && isFinished)){
            return;
        }
        StudyLineRequest request = new StudyLineRequest();
        // Record type "1" marks a start and "2" a stop; only stops carry a duration in
        // milliseconds, the whole video on completion or the current position otherwise.
        request.setRecord_type(isStart ? "1" : "2");
        request.setCourse_type(EduType.getTypeByIndex(which));
        request.setStudent_course_subject_id(subCourseId);
        if(!isStart){
            if(isComplete){
                isCompleteExit = true;
                request.setDuration(String.valueOf(detailPlayer.getDuration()));
            }else{
                request.setDuration(String.valueOf(detailPlayer.getCurrentPositionWhenPlaying()));
            }
        }
        // The reply arrives in onSuccess or onFailure under FROM_RECORD; the current willExit
        // value is passed along with the request.
        sendConnection("/course/study_line", request, FROM_RECORD, willExit, BaseEntity.class);
    }

    /**
     * Hides the title and back button in the inline view; onCreate shows the back button again
     * after initPlayer returns.
     */
    private void resolveNormalVideoUI() {
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getTitleTextView().setText("测试视频");
        detailPlayer.getBackButton().setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Rotation is forwarded to the player only after it is prepared and while isPause is
            // false.
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /***
     * 获取正在播放的视频控制层
     */
    private GSYVideoPlayer getCurPlay() {
        // Returns the fullscreen player when one exists, so state and position queries hit the
        // player actually on screen.
        return detailPlayer.getFullWindowPlayer() != null ? detailPlayer.getFullWindowPlayer() : detailPlayer;
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where){
            case FROM_RECORD:
                // A reply to the final stop record closes the screen.
                if(willExit){
                    finish();
                }
                // Marking the lesson finished stops any further records, face checks and
                // seek-backs.
                if(isCompleteExit){
                    isFinished = true;
                    showCompleteDialog();
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // Falls back to a fixed message when the server gives no error text.
        ToastUtil.show(mContext, TextUtils.isEmpty(errMsg) ? "请求异常，请稍侯重试" : errMsg);
        switch (where){
            case FROM_RECORD:
                if(willExit){
                    finish();
                }
                if(isCompleteExit){
                    // The completion record is sent again before isFinished is set, because
                    // recordState returns early once the lesson counts as finished; the exit
                    // dialog then offers leaving.
                    recordState(false, true);
                    isFinished = true;
                    showExitDialog();
                }
                break;
        }
    }

    @Override
    public void onBackBtnClick() {
        // The toolbar back button asks for confirmation only when the lesson is pending,
        // unfinished and playing or buffering; in every other case it closes at once.
        if(isUnStudy && !isFinished){
            if(getCurPlay().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING
                    || getCurPlay().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START){
                showExitDialog();
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    /***
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Exit sets willExit, and for an unfinished lesson it sends a stop record whose reply
        // closes the screen; Cancel does nothing, and the key listener lets every key through.
        dialog.setMessage("退出并更新本次学习进度?");
        dialog.setTitle("温馨提示");
        dialog.setMessageGravity();
        dialog.setRightBtnListener("退出", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {
                willExit = true;
                if (isFinished) {
                    // recordState reports nothing for a finished lesson, so no reply closes the screen.
                    finish();
                } else {
                    recordState(false, false);
                }
            }
        });
        dialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dialog.show();
    }

    /***
     * 显示完成对话框
     */
    private void showCompleteDialog() {
        // The "next lesson" button closes this screen and posts NextClassEvent with this lesson's
        // index for subscribers; the other button only dismisses.
        dialog.setMessage("您已完成本视频学习，请进入下一课");
        dialog.setTitle("温馨提示");
        dialog.setMessageGravity();
        dialog.setRightBtnListener("取消", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {

            }
        });
        dialog.setLeftBtnListener("学习下一课", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {
                willExit = true;
                finish();
                EventBus.getDefault().post(new NextClassEvent(position));
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dialog.show();
    }

    /**
     * In fullscreen the back key only returns to portrait. Otherwise it closes directly unless the
     * lesson is pending, unfinished and in a playing state, in which case the exit dialog appears.
     */
    @Override
    public void onBackPressed() {
        if (!isFullScreen) {
            if(!isUnStudy || isFinished || !getCurPlay().isInPlayingState()){
                finish();
            }else{
                showExitDialog();
            }
        } else {
            if (orientationUtils != null) {
                isFullScreen = false;
                orientationUtils.backToProtVideo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A success result resumes the video only when the detector also sets scnaf_ok to true;
        // any other success result leaves it paused.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_FACE_PLAYING:
                    if(data != null && data.getBooleanExtra("scnaf_ok", false)){
                        getCurPlay().onVideoResume();
                    }
                    break;
            }
        }else if(resultCode == Activity.RESULT_CANCELED){
            // A cancelled check opens a dialog with retry, which posts run() again, or exit, which
            // sends a final stop record whose reply closes the screen. Outside touches are off and
            // the first back key press is consumed, so the user has to choose.
            switch (requestCode){
                case REQUEST_FACE_PLAYING:
                    dialog.setTitle("温馨提示");
                    dialog.setMessageGravity();
                    dialog.setMessage("该视频只能由本人学习请再次验证，否则退出本次学习");
                    dialog.setRightBtnListener("再次验证", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button btn, CustomDialog dialog) {
                            handler.post(StudyDetailActivity.this);
                        }
                    });
                    dialog.setLeftBtnListener("退出", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button btn, CustomDialog dialog) {
                            willExit = true;
                            recordState(false, false);
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                                return true;
                            }else{
                                return false;
                            }
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    }

    /**
     * Maps the type index from the intent to the type string used in study records, the progress
     * cache and the face detector extras.
     */
    enum EduType {
        ConType(0, "xj"),
        SecType(1, "aq"),
        TaxiType(2, "taxi"); // 出租车

        private int index;
        private String type;

        EduType(int index, String type) {
            this.index = index;
            this.type = type;
        }

        /***
         * 根据index获取课程类型
         */
        public static String getTypeByIndex(int index) {
            // Linear search over the constants; an index that matches none yields null.
            for (EduType c : EduType.values()) {
                if (c.getIndex() == index) {
                    return c.getType();
                }
            }
            return null;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
