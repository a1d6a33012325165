/*
 * Drives FaceDetectorActivity with one front camera, camera permission granted and a 1500 ms
 * prompt sound registered under external storage. The host detector finds no face, so tests call
 * the detector's compare step by reflection with a blank frame. That step posts the frame to the
 * server, and settle() waits for the reply. Tests check the prompt text, whether the sound plays,
 * the toast, and the result sent back to the caller. They also cover the finishing paths for a
 * too-small preview and for a refused permission.
 */
package cn.telretra.mobile.face;

import static android.Manifest.permission.CAMERA;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.telretra.mobile.AppTestBase;
import cn.telretra.mobile.R;
import cn.telretra.mobile.home.ClassDetailActivity;
import cn.telretra.mobile.home.StudyDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The face check; the host's face detector finds no face. */
public class FaceCheckTest extends AppTestBase {
    /**
     * Lesson 1021 of course type "xj"; tests that open the screen directly, not through a course
     * screen, use this intent.
     */
    private final Intent lesson = new Intent().putExtra("params_course_id", "1021")
            .putExtra("params_course_type", "xj");
    /**
     * Shadow of the MediaPlayer the activity created most recently, set by the create listener; it
     * stays null until the activity makes a player.
     */
    private ShadowMediaPlayer player;

    /**
     * JUnit runs this after the base class's startServer, so the server is already up when the
     * camera is set up.
     */
    @Before
    public void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is declared front-facing, so the activity finds a front camera to open.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // MediaInfo(1500, 0) gives the prompt file a 1500 ms duration and no prepare delay, so the
        // shadow player can load it and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory()
                + "/temp/up_head.mp3"), new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = shadow);
    }

    /** Starts the screen, its prompt blanked, and waits for the detector's first prompt. */
    private static FaceDetectorActivity open(Intent intent, String hint) throws InterruptedException {
        // Only create runs here, so the hint is blanked before start and resume set the detector
        // going; this way the first prompt counts even if the layout's default text is the same.
        var c = Robolectric.buildActivity(FaceDetectorActivity.class, intent).create();
        ((TextView) c.get().findViewById(R.id.faceHint)).setText("");
        return await(c.start().resume().visible().get(), hint);
    }

    /** Waits for the prompt, then blanks it so that the next one shows. */
    private static FaceDetectorActivity await(FaceDetectorActivity face, String hint) throws InterruptedException {
        TextView v = face.findViewById(R.id.faceHint);
        // Polls up to 300 times at 10 ms, about 3 s, and idles the main looper each time so prompt
        // updates posted from the detector get applied.
        for (int i = 0; i < 300 && !hint.contentEquals(v.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(hint, v.getText().toString());
        // Blanking the hint lets a later await on the same text prove that the prompt was shown
        // again, not merely left in place.
        v.setText("");
        return face;
    }

    /** The detector's step once a face is held: a frame to /face/compare, the answer to the screen. */
    private void compare(FaceDetectorActivity face) {
        // The frame is all zeros, 640*480*3/2 = 460800 bytes, the size of a 640×480 YUV 4:2:0
        // frame; compare is reached through the mFaceDetector field because the detector never
        // finds a face to reach it on its own.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(face, "mFaceDetector"), "compare",
                ReflectionHelpers.ClassParameter.from(DataDefaultForOpenCv.class,
                        new DataDefaultForOpenCv(new byte[640 * 480 * 3 / 2], 640, 480)));
        settle();
    }

    @Test
    public void passedCheckOpensTheLesson() throws Exception {
        // Login makes the server accept the compare request; the face request comes from tapping
        // the first lesson of course 102.
        login();
        ClassDetailActivity detail = start(ClassDetailActivity.class, new Intent().putExtra("course_id", "102"));
        click(((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildAt(0));
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        FaceDetectorActivity face = open(request, "请抬头，并保持静止");
        // A non-static check plays the prompt sound; the static test below expects the player
        // still IDLE.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertNotNull(face.findViewById(R.id.capture_scan_line).getAnimation());

        compare(face);
        assertEquals("识别通过", toast());
        // The result must carry RESULT_OK and SCAN_OK true; passing it back to the course screen
        // makes it start the lesson.
        Intent result = shadowOf(face).getResultIntent();
        assertEquals(RESULT_OK, shadowOf(face).getResultCode());
        assertTrue(result.getBooleanExtra(FaceDetectorActivity.SCAN_OK, false));
        shadowOf(detail).receiveResult(request, RESULT_OK, result);
        assertEquals(StudyDetailActivity.class.getName(), nextStartedClass(detail));
    }

    @Test
    public void staticCheckAsksForTheFrontFaceAndScansAgainWhenRefused() throws Exception {
        String front = "请将正脸对准屏幕，并保持静止";
        // params_is_static switches the prompt to the front-face wording.
        FaceDetectorActivity face = open(new Intent(lesson).putExtra("params_is_static", true), front);
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        compare(face); // not logged in: the server refuses it
        assertEquals("识别失败，正在重试", toast());
        // A refused compare keeps the screen open and retries; the await below sees the same
        // prompt again, which shows a new scan began.
        assertFalse(face.isFinishing());
        await(face, front);
    }

    @Test
    public void refusedCameraOrSmallPreviewFinishesWithoutResult() {
        var sizes = shadowOf(Camera.open(0).getParameters()); // kept for the camera's next open
        // initSupportedPreviewSizes resets the size list, so 320×240 becomes the only preview size
        // offered, and the activity rejects it.
        sizes.initSupportedPreviewSizes();
        sizes.addSupportedPreviewSize(320, 240);
        // Going through start() runs settle, so the pixel toast and finish have happened by the
        // time of the asserts; no result intent means the caller gets no pass.
        FaceDetectorActivity face = start(FaceDetectorActivity.class, lesson);
        assertEquals("手机相机像素达不到要求！", toast());
        assertTrue(face.isFinishing());
        assertNull(shadowOf(face).getResultIntent());

        // With the permission denied, the activity asks for CAMERA, and the pause and resume act
        // as the return from that request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        var c = Robolectric.buildActivity(FaceDetectorActivity.class, lesson).setup();
        assertEquals(CAMERA, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        c.pause().resume(); // back from the system's dialog, refused
        assertEquals("权限申请被拒绝，请进入设置打开权限再试！", toast());
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getResultIntent());
    }
}
