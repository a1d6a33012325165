/*
 * Both animations go through play(), which cancels the running animator before starting the next,
 * so only one drives the view at a time. The matching animation moves the start angle mStart and
 * keeps the sweep at 90 degrees. The end animation leaves the start where it stopped and grows
 * mSweep. onDraw fits the ring inside the largest circle the view holds.
 */
package cn.telretra.mobile.face.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Matching animation drawn over the face: a faint ring with an arc that turns while the face is
 * compared (startScanMatchingAnim) and closes into a full ring at the end (startScanEndAnim).
 */
public class ScanView extends View {
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    /**
     * Angles are in degrees as Canvas.drawArc takes them: -90 is the top of the ring, and the arc
     * runs clockwise.
     */
    private float mStart = -90, mSweep = 90;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, for example 8 px at density 2.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(stroke);
        mRing.setColor(0x66ffffff);
        mArc.setStyle(Paint.Style.STROKE);
        mArc.setStrokeWidth(stroke);
        mArc.setStrokeCap(Paint.Cap.ROUND);
        mArc.setColor(Color.rgb(255, 203, 15));
    }

    /** The arc turns round the ring until another animation starts. */
    public void startScanMatchingAnim() {
        mSweep = 90;
        // Going from -90 to 270 is one full turn starting at the top, and it repeats until
        // cancelled.
        play(ValueAnimator.ofFloat(-90, 270), 1200, ValueAnimator.INFINITE, true);
    }

    /** The arc grows from where it is to the full ring, once. */
    public void startScanEndAnim() {
        // Starting from the current mSweep keeps the arc from jumping. After the matching
        // animation that value is 90, so the arc grows 270 degrees in 500 ms.
        play(ValueAnimator.ofFloat(mSweep, 360), 500, 0, false);
    }

    private void play(ValueAnimator animator, long duration, int repeat, final boolean turn) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = animator;
        animator.setDuration(duration);
        animator.setRepeatCount(repeat);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                // turn chooses which angle the animated value drives.
                if (turn) mStart = (Float) a.getAnimatedValue();
                else mSweep = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The matching animator repeats without end, so it is stopped when the view leaves the
        // window.
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mRing.getStrokeWidth() / 2;
        // For example, a 200x300 px view with an 8 px stroke gives r = 100 - 4 = 96, so the
        // stroke's outer edge touches the shorter side.
        float r = Math.min(getWidth(), getHeight()) / 2f - half;
        // A view too small for the stroke draws nothing.
        if (r <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(mOval, mRing);
        canvas.drawArc(mOval, mStart, mSweep, false, mArc);
    }
}
