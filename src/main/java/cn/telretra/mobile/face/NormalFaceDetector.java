package cn.telretra.mobile.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.SystemClock;
import android.util.Base64;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.net.HttpCall;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Finds faces in the preview frames with android.media.FaceDetector on one worker thread. Static
 * mode asks for the front face (prompt 0); otherwise it asks for the head poses 1 (up), 2 (down),
 * 3 (left), 4 (right) in turn, POSE_MS at least each, and then the front face. A prompt is met once
 * a face is found in HOLD_FRAMES frames in a row; the last one sends that frame to /face/compare and
 * reports the answer; after a failure the scan starts again.
 */
public class NormalFaceDetector<T> implements IFaceDetector<T> {
    private static final int HOLD_FRAMES = 3;
    /** A head pose prompt stays at least this long, so its voice prompt can be heard and followed. */
    private static final long POSE_MS = 3000;
    private static final int[] STATIC_STEPS = {0};
    private static final int[] POSE_STEPS = {1, 2, 3, 4, 0};

    private final Context mContext;
    private String mObjId, mCourseType;
    private boolean mIsStatic;
    private volatile int mCameraWidth, mCameraHeight, mPreviewWidth, mPreviewHeight, mOrientation;
    private volatile float mZoomRatio = 0.5f;
    private volatile int mMaxFaces = 1;
    private volatile boolean mFront = true, mCameraOpen;
    private volatile IDataListener<T> mListener;
    private volatile CameraPreview mFaceView;

    private ExecutorService mWorker;
    private volatile boolean mBusy, mComparing;
    private volatile int mSession;
    private int mStep, mHeld;
    private long mStepStart;
    private FaceDetector mDetector;
    private long mDetectorSize;
    private final DetectorData mDetectorData = new DetectorData();

    public NormalFaceDetector(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setRequestParams(String objId, String courseType, boolean isStatic) {
        mObjId = objId;
        mCourseType = courseType;
        mIsStatic = isStatic;
    }

    /** The view that draws the faces found, or null. */
    public void setFaceView(CameraPreview view) {
        mFaceView = view;
    }

    @Override public void setCameraWidth(int w) { mCameraWidth = w; }
    @Override public void setCameraHeight(int h) { mCameraHeight = h; }
    @Override public void setPreviewWidth(int w) { mPreviewWidth = w; }
    @Override public void setPreviewHeight(int h) { mPreviewHeight = h; }
    /** Clockwise turn (degrees) that makes a frame upright. */
    @Override public void setOrientionOfCamera(int or) { mOrientation = or; }
    /** Scale of the frame used for finding faces (0 < r <= 1). */
    @Override public void setZoomRatio(float r) { if (r > 0 && r <= 1) mZoomRatio = r; }
    @Override public void setMaxFacesCount(int c) { mMaxFaces = Math.max(1, c); }
    /** Camera.CameraInfo.CAMERA_FACING_*; the front camera's picture is shown mirrored. */
    @Override public void setCameraId(int cameraId) { mFront = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT; }
    @Override public void setDataListener(IDataListener<T> l) { mListener = l; }
    @Override public void setOpenCamera(boolean isOpen) { mCameraOpen = isOpen; }

    @Override
    public synchronized void detector() {
        if (mWorker != null) return;
        mWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "face-detector");
                t.setDaemon(true);
                return t;
            }
        });
        mSession++;
        mBusy = false;
        mComparing = false;
        run(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    @Override
    public synchronized void release() {
        if (mWorker != null) mWorker.shutdownNow();
        mWorker = null;
    }

    @Override
    public void setCameraPreviewData(byte[] data, Camera camera) {
        if (!mCameraOpen || mBusy || mComparing) return;
        final DataDefaultForOpenCv frame = new DataDefaultForOpenCv(data, mCameraWidth, mCameraHeight);
        if (!frame.isValid()) return;
        mBusy = true;
        if (!run(new Runnable() {
            @Override
            public void run() {
                try {
                    onFrame(frame);
                } finally {
                    mBusy = false;
                }
            }
        })) mBusy = false;
    }

    private synchronized boolean run(Runnable r) {
        if (mWorker == null) return false;
        try {
            mWorker.execute(r);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    private int[] steps() {
        return mIsStatic ? STATIC_STEPS : POSE_STEPS;
    }

    private void startScan() {
        mStep = 0;
        mHeld = 0;
        mComparing = false;
        prompt();
    }

    private void prompt() {
        mStepStart = SystemClock.uptimeMillis();
        IDataListener<T> l = mListener;
        if (l != null) l.onStartScanFace(steps()[mStep]);
    }

    private void onFrame(DataDefaultForOpenCv frame) {
        int step = Math.max(1, Math.round(1 / mZoomRatio));
        Bitmap bmp = frame.toBitmap(mOrientation, step);
        int w = bmp.getWidth(), h = bmp.getHeight(), max = mMaxFaces;
        FaceDetector.Face[] faces = new FaceDetector.Face[max];
        long size = (long) w << 40 | (long) h << 20 | max;
        if (mDetector == null || mDetectorSize != size) {
            mDetector = new FaceDetector(w, h, max);
            mDetectorSize = size;
        }
        int count = mDetector.findFaces(bmp, faces);
        bmp.recycle();
        showFaces(faces, count, w, h);
        mHeld = count > 0 ? mHeld + 1 : 0;
        if (mHeld < HOLD_FRAMES || Thread.currentThread().isInterrupted()
                || steps()[mStep] != 0 && SystemClock.uptimeMillis() - mStepStart < POSE_MS) return;
        mHeld = 0;
        if (mStep < steps().length - 1) {
            mStep++;
            prompt();
            return;
        }
        mComparing = true;
        IDataListener<T> l = mListener;
        showFaces(faces, 0, w, h);
        if (l != null) l.onScanningFace();
        compare(frame);
    }

    /** Hands the faces, in the preview view's coordinates, to the face view. */
    private void showFaces(FaceDetector.Face[] faces, int count, int w, int h) {
        CameraPreview view = mFaceView;
        if (view == null) return;
        float sx = mPreviewWidth / (float) w, sy = mPreviewHeight / (float) h;
        RectF[] rects = new RectF[count];
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            faces[i].getMidPoint(mid);
            float d = faces[i].eyesDistance();
            float x = mFront ? w - mid.x : mid.x;
            rects[i] = new RectF((x - 1.1f * d) * sx, (mid.y - 1.1f * d) * sy,
                    (x + 1.1f * d) * sx, (mid.y + 1.6f * d) * sy);
        }
        mDetectorData.setFaceRects(rects);
        view.showFaces(mDetectorData);
    }

    /** Sends the upright frame as a JPEG to /face/compare; the answer (code 0 = pass) comes back on the main thread. */
    private void compare(DataDefaultForOpenCv frame) {
        Bitmap bmp = frame.toBitmap(mOrientation, 1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        bmp.recycle();
        CompareRequest request = new CompareRequest();
        request.obj_id = mObjId;
        request.course_type = mCourseType;
        request.is_static = String.valueOf(mIsStatic);
        request.image = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        final int session = mSession;
        new HttpCall(mContext, new HttpCall.Callback() {
            @Override
            public void onSuccess(BaseEntity result, int where) {
                onAnswer(session, true);
            }

            @Override
            public void onFailure(String errMsg, BaseEntity result, int where) {
                onAnswer(session, false);
            }
        }).send("/face/compare", request, 0, false, BaseEntity.class);
    }

    private void onAnswer(int session, boolean ok) {
        if (session != mSession || mWorker == null) return;
        IDataListener<T> l = mListener;
        if (l != null) l.onScanFinish(ok);
        if (!ok) run(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /** The form fields of /face/compare (the token is added by HttpCall). */
    private static class CompareRequest {
        String obj_id;
        String course_type;
        String is_static;
        String image;
    }
}
