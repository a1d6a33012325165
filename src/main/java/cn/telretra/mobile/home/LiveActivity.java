/*
 * Shows one live stream with its chat room: the launching intent supplies the channel and live
 * ids, a detail request gives the player its stream, and the chat list is kept current by polling.
 * Every request goes through sendConnection with a FROM_ code, and onSuccess or onFailure branch
 * on that code. Newer messages are fetched after the id of the last shown message and older ones
 * before the id of the first. Each FROM_NEW reply or failure schedules message 100 on the handler,
 * which runs this activity as a Runnable on a single-thread executor to fetch again.
 */
package cn.telretra.mobile.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.LiveDetailRequest;
import cn.telretra.mobile.entity.LiveDetailResponse;
import cn.telretra.mobile.entity.MsgGetRequest;
import cn.telretra.mobile.entity.MsgGetResponse;
import cn.telretra.mobile.entity.MsgSendRequest;
import cn.telretra.mobile.view.LoadingEndView;
import cn.telretra.mobile.view.SampleControlVideo;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the player's back-button listener and as the Runnable each poll runs.
 */
public class LiveActivity extends NetWorkActivity implements
        SampleControlVideo.SampleControlVideoListener, Runnable {
    @ViewInject(R.id.detail_player)
    private SampleControlVideo detailPlayer;
    /**
     * Created in initViews. Each poll runs run() on this one thread, and onDestroy shuts it down.
     */
    private ExecutorService fetchQueue;

    private LiveMsgAdapter adapter;

    /**
     * Poll interval in milliseconds: 1000 * 15 = 15000, so fifteen seconds.
     */
    private final static long DELAY_GET_MSG = 1000 * 15;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    private TwinklingRefreshLayout swipeLayout;
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.timeTv)
    private TextView timeTv;
    @ViewInject(R.id.msgEt)
    private EditText msgEt;
    private InputMethodManager inputManager;

    /**
     * Request codes passed to sendConnection and returned as where in onSuccess and onFailure,
     * where they pick the branch that handles the reply.
     */
    private static final int FROM_SEND = 0;
    private static final int FROM_NEW = 1;
    private static final int FROM_LAST = 2;
    private static final int FROM_DETAIL = 3;
    private String channelId;
    private String liveId;
    private OrientationUtils orientationUtils;
    /**
     * Set only in onPrepared. It gates rotation handling in onConfigurationChanged and the player
     * release in onDestroy.
     */
    private boolean isPlay;
    private boolean isPause;
    /**
     * While true, the next FROM_NEW reply scrolls to the last message. It starts true for the
     * first load and is set again after each send.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_layout);

        // getStringExtra gives null for a missing extra, and these values are then sent in the
        // requests as they are.
        channelId = getIntent().getStringExtra("channelId");
        liveId = getIntent().getStringExtra("liveId");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before the requests below, because it creates the adapter and executor that
        // their replies and polls use.
        initViews();
        initPlayer();
        // Starts the poll cycle: it asks for the newest messages with no id, and the FROM_NEW
        // reply schedules the next poll.
        getMsgRequest(true, null);
        getLiveInfo();
    }

    /**
     * The FROM_DETAIL reply fills the title and time and gives the player its stream URL. Until it
     * arrives, the player has no source.
     */
    private void getLiveInfo() {
        LiveDetailRequest request = new LiveDetailRequest();
        request.setLive_id(liveId);
        sendConnection("/live/get_detail", request, FROM_DETAIL, true, LiveDetailResponse.class);
    }

    @OnClick({R.id.sendBtn})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.sendBtn:
                // Only zero-length text is refused. Text made only of spaces is still sent.
                if (TextUtils.isEmpty(msgEt.getText().toString())) {
                    ToastUtil.show(mContext, "不能发送空白消息");
                    return;
                }
                sendMsgRequest();
                break;
            default:
                break;
        }
    }

    /**
     * true sets new_id and the reply comes back as FROM_NEW; false sets last_id and it comes back
     * as FROM_LAST. mId is null on the first load and whenever the list is empty.
     */
    private void getMsgRequest(boolean queryNewest, String mId) {
        MsgGetRequest request = new MsgGetRequest();
        int type = FROM_NEW;
        if (queryNewest) {
            request.setNew_id(mId);
        } else {
            request.setLast_id(mId);
            type = FROM_LAST;
        }
        request.setChannel_id(channelId);
        sendConnection("/im_chat/get_message", request, type, false, MsgGetResponse.class);
    }

    private void sendMsgRequest() {
        MsgSendRequest request = new MsgSendRequest();
        request.setChannel_id(channelId);
        request.setMessage_content(msgEt.getText().toString());
        // The FROM_SEND reply clears the input and fetches messages after the last shown one.
        sendConnection("/im_chat/chat_post", request, FROM_SEND, true, BaseEntity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        getCurPlay().onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes onPause: the paused stream plays on and rotation is handled again.
        isPause = false;
        getCurPlay().onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The closed room polls no more.
        handler.removeMessages(100);
        fetchQueue.shutdown();
        if (isPlay) {
            getCurPlay().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * Returns the full-screen player while one exists, else the inline one, so pause, resume and
     * release reach the view on screen.
     */
    private GSYVideoPlayer getCurPlay() {
        if (detailPlayer.getFullWindowPlayer() != null) {
            return detailPlayer.getFullWindowPlayer();
        }
        return detailPlayer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only after onPrepared has set isPlay and while the activity is not paused. Before that,
        // rotation is left alone.
        if (isPlay && !isPause) {
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }


    /**
     * 初始化视频控件
     */
    private void initPlayer() {
        // A missing live extra counts as live. A live stream gets false in both setIsTouchWiget
        // calls, so touch gestures are off inline and in full screen.
        boolean isLive = getIntent().getBooleanExtra("live", true);
        //增加封面
        detailPlayer.setDrawingCacheEnabled(false);
        detailPlayer.setBackListener(this);
        detailPlayer.setLive(isLive);
        detailPlayer.setIsTouchWiget(!isLive);
        detailPlayer.setIsTouchWigetFull(!isLive);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.car2);
        detailPlayer.setThumbImageView(imageView);
        resolveNormalVideoUI();
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, detailPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        detailPlayer.setRotateViewAuto(false);
        detailPlayer.setLockLand(false);
        detailPlayer.setShowFullAnimation(false);
        detailPlayer.setNeedLockFull(true);
        detailPlayer.setSeekRatio(1);
        // Sets an empty option list on the shared GSYVideoManager instance, so no extra player
        // options apply.
        List<VideoOptionModel> list = new ArrayList<>();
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
        // Of these callbacks, only onPrepared and onQuitFullscreen do more than the base class.
        detailPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                // From here on, configuration changes rotate the player and onDestroy releases it.
                isPlay = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
            }
        });
        // While the screen is locked, the orientation helper is disabled so the device's rotation
        // is ignored.
        detailPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    /**
     * The title view is hidden, so the text set on it is not shown.
     */
    private void resolveNormalVideoUI() {
        //增加title
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getTitleTextView().setText("测试视频");
    }

    private void initViews() {
        fetchQueue = Executors.newSingleThreadExecutor();
        adapter = new LiveMsgAdapter(mContext);
        LinearLayoutManager mgr = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);
        ProgressLayout header = new ProgressLayout(mContext);
        header.setColorSchemeResources(R.color.base_color);
        swipeLayout.setHeaderView(header);
        LoadingEndView footer = new LoadingEndView(mContext);
        swipeLayout.setBottomView(footer);
        // Load-more is off; only the pull-down gesture fetches, and it fetches older messages.
        swipeLayout.setEnableLoadmore(false);
        swipeLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-down asks for messages before the first shown id. For example, if the first
                // id is 120, it sends last_id "120" and the reply goes to the top. With an empty
                // list it loads the newest instead, and that reply reschedules the poll.
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    String cId = String.valueOf(adapter.getList().get(0).getId());
                    getMsgRequest(false, cId);
                } else {
                    getMsgRequest(true, null);
                }
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

            }
        });

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case FROM_SEND:
                // If the list is empty, no fetch is made here; the running poll picks up the sent
                // message.
                msgEt.setText("");
                isFirst = true;
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    int lastIndex = adapter.getList().size() - 1;
                    String cId = String.valueOf(adapter.getList().get(lastIndex).getId());
                    getMsgRequest(true, cId);
                }
                break;
            case FROM_NEW:
                // Ends the spinner because a FROM_NEW reply can come from a pull-down on an empty
                // list.
                swipeLayout.finishRefreshing();
                MsgGetResponse newResponse = (MsgGetResponse) result;
                adapter.insertList(newResponse.getData().getMessages(), true);
                if (isFirst) {
                    isFirst = false;
                    // Scrolls to the last index: with 20 messages shown, this is position 19.
                    recyclerView.scrollToPosition(adapter.getList().size() - 1);
                }

                handler.removeMessages(100);
                // Replaces any pending poll (message 100) with one in 15 s, so one poll is pending
                // at a time. A failed one schedules the next as well (onFailure).
                handler.sendEmptyMessageDelayed(100, DELAY_GET_MSG);
                break;
            case FROM_LAST:
                swipeLayout.finishRefreshing();
                MsgGetResponse olderResponse = (MsgGetResponse) result;
                // Older messages are added at index 0, above the ones already shown.
                adapter.insertList(olderResponse.getData().getMessages(), false);
                break;
            case FROM_DETAIL:
                LiveDetailResponse detailResponse = (LiveDetailResponse) result;
                titleTv.setText(detailResponse.getData().getTitle());
                timeTv.setText("直播时间：" + detailResponse.getData().getStart_time());
                // The player gets its source only here, after the detail reply.
                detailPlayer.setUp(detailResponse.getData().getLive_play_url(), false,
                        detailResponse.getData().getTitle());
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // Any failed request ends the spinner and shows the server's error text.
        swipeLayout.finishRefreshing();
        ToastUtil.show(mContext, errMsg);
        // Failed send, detail or older-message requests leave the poll schedule unchanged.
        if (where == FROM_NEW) {
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, DELAY_GET_MSG);
        }
    }

    @Override
    public void onBackBtnClick() {
        finish();
    }

    /**
     * The Handler is made on the thread that builds the activity. It handles only message 100,
     * which hands one poll to fetchQueue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // run() executes on the executor thread, not on the handler's thread.
                fetchQueue.execute(LiveActivity.this);
            }
        }
    };

    /**
     * Fetches messages newer than the last shown one. With an empty list it asks for the newest
     * messages with no id, as the first load does, so the FROM_NEW result schedules the next poll.
     */
    @Override
    public void run() {
        if (adapter.getList() != null && adapter.getList().size() > 0) {
            // For example, if the last message has id 57, this asks with new_id "57".
            int lastIndex = adapter.getList().size() - 1;
            String cId = String.valueOf(adapter.getList().get(lastIndex).getId());
            getMsgRequest(true, cId);
        } else {
            getMsgRequest(true, null);
        }
    }
}
