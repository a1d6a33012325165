package cn.telretra.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * The lesson and live player. Its back button reports to the SampleControlVideoListener (in
 * fullscreen it leaves fullscreen first). A live player shows no seek bar or times, and while the
 * progress bar is disabled the user cannot seek.
 */
public class SampleControlVideo extends GSYVideoPlayer {

    public interface SampleControlVideoListener {
        void onBackBtnClick();
    }

    /**
     * Swallows every touch, so a locked seek bar ignores the user.
     */
    private static final OnTouchListener LOCKED = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    private SampleControlVideoListener backListener;
    private boolean isLive;
    private boolean progressBarEnable = true;

    public SampleControlVideo(Context context) {
        super(context);
    }

    public SampleControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(SampleControlVideoListener listener) {
        this.backListener = listener;
    }

    @Override
    protected void onBackButtonClick() {
        if (isIfCurrentIsFullscreen()) {
            super.onBackButtonClick();
        } else if (backListener != null) {
            backListener.onBackBtnClick();
        }
    }

    /**
     * A live stream has no seek bar and no duration, so both are hidden.
     */
    public void setLive(boolean live) {
        this.isLive = live;
        int visibility = live ? INVISIBLE : VISIBLE;
        mProgressBar.setVisibility(visibility);
        mCurrentTimeTextView.setVisibility(visibility);
        mTotalTimeTextView.setVisibility(visibility);
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * false locks seeking: the seek bar still shows the progress but ignores touches and keys.
     */
    public void setProgressBarEnable(boolean enable) {
        this.progressBarEnable = enable;
        mProgressBar.setOnTouchListener(enable ? null : LOCKED);
        mProgressBar.setFocusable(enable);
    }

    public boolean isProgressBarEnable() {
        return progressBarEnable;
    }
}
