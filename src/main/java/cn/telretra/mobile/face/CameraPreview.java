/*
 * Shows a camera preview and runs face detection over it. openCamera finds the camera facing the
 * chosen way, picks the smallest preview size of at least VGA, sets NV21 frames and the rotation,
 * and gives the sizes to the detector. Each frame goes to the detector in onPreviewFrame, and the
 * faces it finds come back through showFaces and are drawn in onDraw. The preview starts once the
 * camera is open and the surface exists, in either order.
 */
package cn.telretra.mobile.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview: opens the camera facing the given way, picks the preview size, hands every
 * preview frame to the face detector and draws the faces it found over the picture.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** Smallest usable preview: VGA, 640 x 480. */
    public static final long MIN_PIXELS = 640 * 480;

    /**
     * Null while the camera is closed. releaseCamera sets it back to null so that openCamera can
     * open the camera again.
     */
    private Camera mCamera;
    /**
     * A facing constant, not a camera index. Front-facing by default.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * True between surfaceCreated and surfaceDestroyed. Whichever of openCamera and surfaceCreated
     * runs second starts the preview.
     */
    private boolean mSurfaceReady;
    private IFaceDetector mFaceDetector;
    private ICameraCheckListener mCheckListener;
    private boolean mDrawFaceRect = true;
    private boolean mFaceIsRect = true;
    /**
     * Also the lock shared by showFaces and onDraw, so their blocks never run at the same time.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: it starts empty, and showFaces only ever assigns an empty array or a copy, so
     * onDraw loops over it without a check.
     */
    private RectF[] mFaces = new RectF[0];

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // SurfaceView skips onDraw by default. Without this line the face boxes would never be
        // drawn.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        // 4 dp converted to pixels: a density of 3 gives a 12-pixel stroke.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.GREEN);
    }

    /** Camera.CameraInfo.CAMERA_FACING_*: the first camera facing that way is opened. */
    public void setCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    public void setFaceDetector(IFaceDetector faceDetector) {
        mFaceDetector = faceDetector;
    }

    public void setCheckListener(ICameraCheckListener checkListener) {
        mCheckListener = checkListener;
    }

    public void setDrawFaceRect(boolean drawFaceRect) {
        mDrawFaceRect = drawFaceRect;
    }

    /** true: whole rectangle; false: its four corners only. */
    public void setFaceIsRect(boolean faceIsRect) {
        mFaceIsRect = faceIsRect;
    }

    public void setFaceRectColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Opens and sets up the camera and starts its preview once the surface exists. Returns false
     * (after checkPixels(pixels, false)) when there is no such camera or its preview is too small.
     */
    public boolean openCamera() {
        // Already open: keeps the current camera and its settings.
        if (mCamera != null) return true;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        // Stops at the first match, so info still holds that camera's data after the loop.
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraId) id = i;
        }
        try {
            // Goes through the catch so that a missing camera and a failing open are both reported
            // as 0 pixels in the same way.
            if (id < 0) throw new RuntimeException("no camera facing " + mCameraId);
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            mCamera = null;
            reportPixels(0, false);
            return false;
        }
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size best = null;
        long max = 0;
        // Keeps the smallest size of at least MIN_PIXELS and tracks the largest size seen. Sizes
        // 320x240, 640x480 and 1280x720 pick 640x480 (307,200 pixels). With only 320x240 and
        // 176x144, best stays null and 76,800 is reported.
        for (Camera.Size s : params.getSupportedPreviewSizes()) {
            long px = (long) s.width * s.height;
            max = Math.max(max, px);
            if (px >= MIN_PIXELS && (best == null || px < (long) best.width * best.height)) best = s;
        }
        if (best == null) {
            // Closes the camera that was just opened, so a later call can try again.
            releaseCamera();
            reportPixels(max, false);
            return false;
        }
        reportPixels((long) best.width * best.height, true);
        params.setPreviewSize(best.width, best.height);
        // NV21 is the byte layout that DataDefaultForOpenCv converts from.
        params.setPreviewFormat(ImageFormat.NV21);
        List<String> focus = params.getSupportedFocusModes();
        if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        mCamera.setParameters(params);

        // getRotation returns 0 to 3, so degrees is 0, 90, 180 or 270.
        int degrees = 90 * ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The frame turned clockwise by frameRotation is upright; the screen shows it mirrored for the front camera.
        int frameRotation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        // For the front camera the display turns the other way. A front sensor at 270 with
        // rotation 0 gives a frameRotation of 270 and a display orientation of 90. A back sensor
        // at 90 with degrees 90 gives 0 for both.
        mCamera.setDisplayOrientation(front ? (360 - frameRotation) % 360 : frameRotation);
        if (mFaceDetector != null) {
            mFaceDetector.setCameraId(info.facing);
            mFaceDetector.setCameraWidth(best.width);
            mFaceDetector.setCameraHeight(best.height);
            // May be 0 before layout. onSizeChanged sends the real size later.
            mFaceDetector.setPreviewWidth(getWidth());
            mFaceDetector.setPreviewHeight(getHeight());
            mFaceDetector.setOrientionOfCamera(frameRotation);
            mFaceDetector.setOpenCamera(true);
        }
        // Registered before the preview starts, so the first frame already reaches the detector.
        mCamera.setPreviewCallback(this);
        // If there is no surface yet, surfaceCreated starts the preview when the surface arrives.
        if (mSurfaceReady) startPreview();
        return true;
    }

    private void reportPixels(long pixels, boolean ok) {
        if (mCheckListener != null) mCheckListener.checkPixels(pixels, ok);
    }

    /**
     * Failures are only printed. openCamera still returns true, but no frames arrive.
     */
    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        if (mFaceDetector != null) mFaceDetector.setOpenCamera(false);
        if (mCamera != null) {
            // Cleared before stopPreview so that no frame reaches the detector after the camera is
            // released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Clears the boxes left from the last detection.
        showFaces(null);
    }

    public Camera getCamera() {
        return mCamera;
    }

    /** Draws these faces (view coordinates) from now on; any thread. */
    public void showFaces(DetectorData data) {
        synchronized (mPaint) {
            // clone copies the array but not the RectF objects, so the caller can swap entries
            // without changing what is drawn.
            mFaces = data == null ? new RectF[0] : data.getFaceRects().clone();
        }
        // postInvalidate rather than invalidate, so it works from a thread other than the UI
        // thread.
        postInvalidate();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mFaceDetector != null) mFaceDetector.setCameraPreviewData(data, camera);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mFaceDetector != null) {
            mFaceDetector.setPreviewWidth(w);
            mFaceDetector.setPreviewHeight(h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Faces are still passed in while this is off. Only the drawing is skipped.
        if (!mDrawFaceRect) return;
        synchronized (mPaint) {
            for (RectF r : mFaces) {
                if (mFaceIsRect) {
                    canvas.drawRect(r, mPaint);
                    continue;
                }
                // Each corner gets two lines, each a quarter of the box's shorter side. A 200x100
                // box gives 25-pixel arms: 8 segments from the 32 values.
                float c = Math.min(r.width(), r.height()) / 4;
                float[] pts = {r.left, r.top, r.left + c, r.top, r.left, r.top, r.left, r.top + c,
                        r.right, r.top, r.right - c, r.top, r.right, r.top, r.right, r.top + c,
                        r.left, r.bottom, r.left + c, r.bottom, r.left, r.bottom, r.left, r.bottom - c,
                        r.right, r.bottom, r.right - c, r.bottom, r.right, r.bottom, r.right, r.bottom - c};
                canvas.drawLines(pts, mPaint);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // If the camera was opened first, the preview starts now. Otherwise openCamera starts it.
        if (mCamera != null) startPreview();
    }

    /**
     * A size change doesn't restart the preview. The detector gets the view size from
     * onSizeChanged instead.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The camera stays open, and surfaceCreated restarts the preview on the new surface.
        if (mCamera != null) mCamera.stopPreview();
    }
}
