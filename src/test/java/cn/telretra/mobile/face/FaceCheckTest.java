package cn.telretra.mobile.face;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.telretra.mobile.AppTestBase;
import cn.telretra.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

public class FaceCheckTest extends AppTestBase {
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
    public void legacy() throws Exception {
        Bitmap b = Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.RGB_565);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        System.out.println("legacy compress " + b.compress(Bitmap.CompressFormat.JPEG, 80, o) + " " + o.size() + " " + org.robolectric.shadow.api.Shadow.extract(b).getClass());
        Bitmap b2 = new DataDefaultForOpenCv(new byte[640*480*3/2], 640, 480).toBitmap(270, 1);
        o = new ByteArrayOutputStream();
        System.out.println("legacy compress2 " + b2.compress(Bitmap.CompressFormat.JPEG, 80, o) + " " + o.size());
    }
    @Test
    public void explore() throws Exception {
        Bitmap b = Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.RGB_565);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        System.out.println("compress " + b.compress(Bitmap.CompressFormat.JPEG, 80, o) + " " + o.size() + " " + new String(o.toByteArray(), 0, Math.min(60, o.size())));
        FaceDetector fd = new FaceDetector(64, 64, 1);
        System.out.println("shadow " + org.robolectric.shadow.api.Shadow.extract(b).getClass());
        System.out.println("faces " + fd.findFaces(b, new FaceDetector.Face[1]));

        // no grant
        ActivityController<FaceDetectorActivity> c = Robolectric.buildActivity(FaceDetectorActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("nogrant finishing=" + c.get().isFinishing() + " toast=" + toast() + " req=" + shadowOf(c.get()).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        c = Robolectric.buildActivity(FaceDetectorActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("nocamera finishing=" + c.get().isFinishing() + " toast=" + toast());

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        for (String n : new String[]{"up_head", "down_head", "left_head", "right_head"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory() + "/temp/" + n + ".mp3"), new ShadowMediaPlayer.MediaInfo(1500, 0));
        Intent in = new Intent().putExtra("params_course_id", "1021").putExtra("params_course_type", "xj").putExtra("params_is_static", false);
        c = Robolectric.buildActivity(FaceDetectorActivity.class, in).setup();
        FaceDetectorActivity a = c.get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        TextView hint = a.findViewById(R.id.faceHint);
        Field f = FaceDetectorActivity.class.getDeclaredField("mediaPlayer"); f.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) f.get(a);
        System.out.println("hint=" + hint.getText() + " finishing=" + a.isFinishing() + " toast=" + toast() + " playing=" + mp.isPlaying() + " src=" + shadowOf(mp).getDataSource());
        System.out.println("line anim=" + a.findViewById(R.id.capture_scan_line).getAnimation() + " vis=" + a.findViewById(R.id.capture_scan_line).getVisibility());
        CameraPreview p = a.findViewById(R.id.face_detector_preview);
        Camera cam = p.getCamera();
        System.out.println("cam=" + cam + " size=" + cam.getParameters().getPreviewSize().width + " previewing=" + shadowOf(cam).isPreviewing() + " orient=" + shadowOf(cam).getDisplayOrientation());
        long t = System.nanoTime();
        for (int i = 0; i < 5; i++) { shadowOf(cam).invokePreviewCallback(new byte[640 * 480 * 3 / 2]); Thread.sleep(200); }
        System.out.println("frames ms " + (System.nanoTime() - t) / 1e6);
        c.pause().stop().destroy();
        System.out.println("released=" + shadowOf(cam).isReleased());
    }
}
