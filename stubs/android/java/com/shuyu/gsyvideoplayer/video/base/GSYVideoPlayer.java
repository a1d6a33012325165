// Stand-in for GSYVideoPlayer's player view: a plain renderer over android.media.MediaPlayer (SurfaceView, thumb,
// title, back, start/pause, seek bar, times, fullscreen button), with the states, callbacks and progress the app uses.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.kids.commonframe.R;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    private static final String HOOK_PREFIX = "ijkhttphook:";

    protected TextView mTitleTextView, mBackButton, mCurrentTimeTextView, mTotalTimeTextView;
    protected ImageView mStartButton, mFullscreenButton;
    protected SeekBar mProgressBar;
    protected FrameLayout mThumbImageViewLayout;
    protected LinearLayout mTopContainer, mBottomContainer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Events events = new Events();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder display;
    private boolean prepared, pauseWhenPrepared, tracking, fullscreen;
    private int state = CURRENT_STATE_NORMAL, normalHeight;
    private long seekOnStart;
    private String url, title;
    private VideoAllCallBack callBack;
    private GSYVideoProgressListener progressListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                showProgress(true);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // This stub draws the picture on a SurfaceView; the library's player renders on a
        // TextureView by default.
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(events);
        addView(surface, new LayoutParams(-1, -1, Gravity.CENTER));
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(-1, -1));

        mTopContainer = bar(Gravity.TOP);
        mBackButton = text("\u2039", 26);
        mBackButton.setPadding(dp(12), 0, dp(12), 0);
        mTopContainer.addView(mBackButton);
        mTitleTextView = text("", 16);
        mTopContainer.addView(mTitleTextView);

        mStartButton = new ImageView(context);
        mStartButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mStartButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        mBottomContainer = bar(Gravity.BOTTOM);
        mCurrentTimeTextView = text(time(0), 12);
        mBottomContainer.addView(mCurrentTimeTextView);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.cf_player_seek));
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, -2, 1));
        mTotalTimeTextView = text(time(0), 12);
        mBottomContainer.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mBottomContainer.addView(mFullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mStartButton.setOnClickListener(events);
        mBackButton.setOnClickListener(events);
        mFullscreenButton.setOnClickListener(events);
        mProgressBar.setOnSeekBarChangeListener(events);
        setState(CURRENT_STATE_NORMAL);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        bar.setPadding(dp(6), 0, dp(6), 0);
        addView(bar, new LayoutParams(-1, dp(44), gravity));
        return bar;
    }

    private TextView text(String s, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        tv.setSingleLine(true);
        tv.setPadding(dp(4), 0, dp(4), 0);
        return tv;
    }

    private static String time(long ms) {
        long s = Math.max(0, ms) / 1000;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format("%02d:%02d", s / 60, s % 60);
    }

    /** Sets the address (an "ijkhttphook:" prefix is dropped when playing) and the title. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored in this stub; the library's player plays through its video
        // cache proxy when it is true.
        releaseMedia();
        this.url = url;
        this.title = title;
        mTitleTextView.setText(title);
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Where the next start begins, in ms. */
    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    /** Prepares the address set by setUp and plays it once prepared. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        releaseMedia();
        mediaPlayer = new MediaPlayer();
        setState(CURRENT_STATE_PREPAREING);
        fire("onStartPrepared");
        try {
            mediaPlayer.setOnPreparedListener(events);
            mediaPlayer.setOnCompletionListener(events);
            mediaPlayer.setOnErrorListener(events);
            mediaPlayer.setOnInfoListener(events);
            mediaPlayer.setDataSource(url.startsWith(HOOK_PREFIX) ? url.substring(HOOK_PREFIX.length()) : url);
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            events.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public int getCurrentState() {
        return state;
    }

    public boolean isInPlayingState() {
        return isPlaying() || state == CURRENT_STATE_PAUSE;
    }

    private boolean isPlaying() {
        return state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    public long getCurrentPositionWhenPlaying() {
        return prepared && state != CURRENT_STATE_PREPAREING ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
            showProgress(false);
        } else {
            seekOnStart = position;
        }
    }

    /** Pauses playback (no callback); a pause while preparing holds the start. */
    public void onVideoPause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (state == CURRENT_STATE_PREPAREING) {
            pauseWhenPrepared = true;
        }
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE && prepared) {
            mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        } else if (state == CURRENT_STATE_PREPAREING) {
            pauseWhenPrepared = false;
        }
    }

    public void release() {
        releaseMedia();
        setState(CURRENT_STATE_NORMAL);
    }

    private void releaseMedia() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (RuntimeException ignored) {
                // already released
            }
        }
        mediaPlayer = null;
        prepared = false;
        pauseWhenPrepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void setState(int newState) {
        state = newState;
        mStartButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        handler.removeCallbacks(progressTask);
        if (isPlaying()) {
            handler.postDelayed(progressTask, 1000);
        }
    }

    private void showProgress(boolean report) {
        int pos = (int) getCurrentPositionWhenPlaying();
        int duration = (int) getDuration();
        int progress = duration > 0 ? (int) (pos * 100L / duration) : 0;
        if (!tracking) {
            mProgressBar.setProgress(progress);
        }
        mCurrentTimeTextView.setText(time(pos));
        mTotalTimeTextView.setText(time(duration));
        if (report && progressListener != null) {
            // secProgress is always 0 in this stub; the library's player passes the buffered
            // percentage there.
            progressListener.onProgress(progress, 0, pos, duration);
        }
    }

    /**
     * This stub never raises the thumb-click, blank-click, touch-seek or small-window callbacks;
     * the library's player raises them on those taps, gestures and modes.
     */
    private void fire(String event) {
        VideoAllCallBack c = callBack;
        if (c == null) {
            return;
        }
        switch (event) {
            case "onStartPrepared": c.onStartPrepared(url, title, this); break;
            case "onPrepared": c.onPrepared(url, title, this); break;
            case "onClickStartIcon": c.onClickStartIcon(url, title, this); break;
            case "onClickStartError": c.onClickStartError(url, title, this); break;
            case "onClickStop": if (fullscreen) c.onClickStopFullscreen(url, title, this); else c.onClickStop(url, title, this); break;
            case "onClickResume": if (fullscreen) c.onClickResumeFullscreen(url, title, this); else c.onClickResume(url, title, this); break;
            case "onClickSeekbar": if (fullscreen) c.onClickSeekbarFullscreen(url, title, this); else c.onClickSeekbar(url, title, this); break;
            case "onAutoComplete": c.onAutoComplete(url, title, this); break;
            case "onEnterFullscreen": c.onEnterFullscreen(url, title, this); break;
            case "onQuitFullscreen": c.onQuitFullscreen(url, title, this); break;
            case "onPlayError": c.onPlayError(url, title, this); break;
            default: break;
        }
    }

    /** The start/pause button: start (or restart after completion/error), pause, or resume. */
    protected void clickStartIcon() {
        if (url == null || state == CURRENT_STATE_PREPAREING) {
            return;
        }
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
            fire("onClickStop");
        } else if (state == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
            fire("onClickResume");
        } else {
            fire(state == CURRENT_STATE_ERROR ? "onClickStartError" : "onClickStartIcon");
            startPlayLogic();
        }
    }

    /** The back button: leaves fullscreen. */
    protected void onBackButtonClick() {
        if (fullscreen) {
            clearFullscreen();
        }
    }

    /** Fills the window with this player (it stays the same view, so getFullWindowPlayer() is null). */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library builds a second player in the window's content view and returns it; this
        // stub instead stretches itself to full height and returns itself.
        if (!fullscreen) {
            fullscreen = true;
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                normalHeight = lp.height;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(lp);
            }
            Activity activity = activity(context);
            // The actionBar flag is ignored here and only statusBar is honoured; the library's
            // player also hides the support action bar when actionBar is true.
            if (statusBar && activity != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            fire("onEnterFullscreen");
        }
        return this;
    }

    private void clearFullscreen() {
        fullscreen = false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = normalHeight;
            setLayoutParams(lp);
        }
        Activity activity = activity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        fire("onQuitFullscreen");
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /** Landscape enters fullscreen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !fullscreen) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && fullscreen) {
            clearFullscreen();
        }
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return null;
    }

    public GSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(-1, -1));
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public ImageView getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    /** There is no lock button here, so the listener is never called. */
    public void setLockClickListener(LockClickListener listener) {
    }

    // Gesture, rotation and animation options: this stand-in has no touch gestures, sensor rotation or lock button.
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setSeekRatio(float seekRatio) {
    }

    private class Events implements OnClickListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener {
        @Override
        public void onClick(View v) {
            if (v == mStartButton) {
                clickStartIcon();
            } else if (v == mBackButton) {
                onBackButtonClick();
            } else if (v == mFullscreenButton) {
                if (fullscreen) {
                    clearFullscreen();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            if (prepared) {
                seekTo(getDuration() * seekBar.getProgress() / 100);
                fire("onClickSeekbar");
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            display = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            display = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            if (seekOnStart > 0) {
                mp.seekTo((int) seekOnStart);
                seekOnStart = 0;
            }
            if (pauseWhenPrepared) {
                setState(CURRENT_STATE_PAUSE);
            } else {
                mp.start();
                setState(CURRENT_STATE_PLAYING);
            }
            showProgress(false);
            fire("onPrepared");
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            setState(CURRENT_STATE_AUTO_COMPLETE);
            mProgressBar.setProgress(100);
            mCurrentTimeTextView.setText(time(getDuration()));
            fire("onAutoComplete");
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp != mediaPlayer) {
                return true;
            }
            releaseMedia();
            setState(CURRENT_STATE_ERROR);
            fire("onPlayError");
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == CURRENT_STATE_PLAYING) {
                setState(CURRENT_STATE_PLAYING_BUFFERING_START);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setState(CURRENT_STATE_PLAYING);
            }
            return false;
        }
    }
}
