package cn.telretra.mobile.face;

import android.graphics.RectF;

/**
 * The faces found in the last detected frame, as rectangles in the preview view's coordinates.
 */
public class DetectorData {
    private RectF[] faceRects = new RectF[0];

    public int getFacesCount() {
        return faceRects.length;
    }

    public RectF[] getFaceRects() {
        return faceRects;
    }

    public void setFaceRects(RectF[] faceRects) {
        this.faceRects = faceRects == null ? new RectF[0] : faceRects;
    }
}
