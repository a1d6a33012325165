package cn.telretra.mobile.face;

import android.graphics.Bitmap;

/**
 * One NV21 preview frame as the camera delivered it, and its conversion to an upright bitmap.
 */
public class DataDefaultForOpenCv {
    private byte[] data;
    private int width;
    private int height;

    public DataDefaultForOpenCv(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /** True when the bytes hold a whole NV21 frame of width x height. */
    public boolean isValid() {
        return data != null && width > 0 && height > 0 && data.length >= width * height * 3 / 2;
    }

    /**
     * Converts the frame to an RGB_565 bitmap turned clockwise by rotation (0/90/180/270) so the
     * face is upright, taking every step-th pixel; the width is made even for FaceDetector.
     */
    public Bitmap toBitmap(int rotation, int step) {
        int sw = width / step, sh = height / step;
        boolean swap = rotation == 90 || rotation == 270;
        int ow = (swap ? sh : sw) & ~1, oh = swap ? sw : sh;
        int[] px = new int[ow * oh];
        int frame = width * height;
        for (int sy = 0; sy < sh; sy++) {
            int y = sy * step;
            for (int sx = 0; sx < sw; sx++) {
                int x = sx * step;
                int dx, dy;
                switch (rotation) {
                    case 90: dx = sh - 1 - sy; dy = sx; break;
                    case 180: dx = sw - 1 - sx; dy = sh - 1 - sy; break;
                    case 270: dx = sy; dy = sw - 1 - sx; break;
                    default: dx = sx; dy = sy; break;
                }
                if (dx >= ow) continue;
                int lum = data[y * width + x] & 0xff;
                int uv = frame + (y >> 1) * width + (x & ~1);
                int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                int r = clamp(lum + ((359 * v) >> 8));
                int g = clamp(lum - ((88 * u + 183 * v) >> 8));
                int b = clamp(lum + ((454 * u) >> 8));
                px[dy * ow + dx] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(px, ow, oh, Bitmap.Config.RGB_565);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
