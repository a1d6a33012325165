/*
 * A Builder collects the settings, with defaults of front camera, one face, and a green rectangle
 * drawn around each face. build() passes them to the private constructor, which copies them once
 * into the CameraPreview and, when one is set, into the IFaceDetector. mRunning makes repeated
 * detector() calls do nothing until release() clears it. mAsked limits the permission request to
 * once per proxy. After a refusal, later calls report the denial to the check listener instead of
 * asking again.
 */
package cn.telretra.mobile.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Joins the camera preview and the face detector: detector() checks the camera permission (asking
 * for it once), opens the camera and starts detection; release() stops both and frees the camera.
 */
public class DetectorProxy<T> {
    private final CameraPreview mPreview;
    private final IFaceDetector<T> mFaceDetector;
    private final ICameraCheckListener mCheckListener;
    private boolean mRunning, mAsked;

    /**
     * The preview gets every setting even when no detector is set. Only a NormalFaceDetector is
     * given the preview as its face view, and only when drawFaceRect is true. With false it gets
     * null, and its showFaces() then returns without drawing.
     */
    private DetectorProxy(Builder<T> b) {
        mPreview = b.preview;
        mFaceDetector = b.faceDetector;
        mCheckListener = b.checkListener;
        mPreview.setCheckListener(b.checkListener);
        mPreview.setFaceDetector(b.faceDetector);
        mPreview.setCameraId(b.cameraId);
        mPreview.setDrawFaceRect(b.drawFaceRect);
        mPreview.setFaceIsRect(b.faceIsRect);
        mPreview.setFaceRectColor(b.faceRectColor);
        if (mFaceDetector != null) {
            mFaceDetector.setDataListener(b.dataListener);
            mFaceDetector.setCameraId(b.cameraId);
            mFaceDetector.setMaxFacesCount(b.maxFacesCount);
            if (mFaceDetector instanceof NormalFaceDetector)
                ((NormalFaceDetector<T>) mFaceDetector).setFaceView(b.drawFaceRect ? mPreview : null);
        }
    }

    public void detector() {
        // While running, a second call returns here, so the camera is not opened twice.
        if (mRunning) return;
        Context context = mPreview.getContext();
        boolean allowed = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // Asking needs an Activity context. Any other context skips the request and falls through
        // to report the missing permission to the check listener.
        if (!allowed && !mAsked && context instanceof Activity) {
            // The activity is paused for the system's dialog and resumed after it: detector() is called again.
            mAsked = true;
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 0);
            return;
        }
        // The listener hears the result on every pass that gets this far, before the camera is
        // opened.
        if (mCheckListener != null) mCheckListener.checkPermission(allowed);
        // mRunning stays false when the permission is missing or openCamera() returns false, so a
        // later detector() call tries again.
        if (!allowed || !mPreview.openCamera()) return;
        mRunning = true;
        if (mFaceDetector != null) mFaceDetector.detector();
    }

    public void release() {
        // Clearing the flag first lets detector() start again after a release. The detector is
        // stopped before the camera is freed.
        mRunning = false;
        if (mFaceDetector != null) mFaceDetector.release();
        mPreview.releaseCamera();
    }

    public static class Builder<T> {
        private final CameraPreview preview;
        private ICameraCheckListener checkListener;
        private IFaceDetector<T> faceDetector;
        private IDataListener<T> dataListener;
        private boolean drawFaceRect = true;
        private int cameraId = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        private int maxFacesCount = 1;
        private boolean faceIsRect = true;
        /**
         * Opaque green as an ARGB colour int.
         */
        private int faceRectColor = 0xff00ff00;

        public Builder(CameraPreview preview) {
            this.preview = preview;
        }

        public Builder<T> setCheckListener(ICameraCheckListener l) {
            checkListener = l;
            return this;
        }

        public Builder<T> setFaceDetector(IFaceDetector<T> d) {
            faceDetector = d;
            return this;
        }

        public Builder<T> setDataListener(IDataListener<T> l) {
            dataListener = l;
            return this;
        }

        public Builder<T> setDrawFaceRect(boolean draw) {
            drawFaceRect = draw;
            return this;
        }

        public Builder<T> setCameraId(int id) {
            cameraId = id;
            return this;
        }

        public Builder<T> setMaxFacesCount(int count) {
            maxFacesCount = count;
            return this;
        }

        public Builder<T> setFaceIsRect(boolean isRect) {
            faceIsRect = isRect;
            return this;
        }

        public Builder<T> setFaceRectColor(int color) {
            faceRectColor = color;
            return this;
        }

        public DetectorProxy<T> build() {
            return new DetectorProxy<T>(this);
        }
    }
}
