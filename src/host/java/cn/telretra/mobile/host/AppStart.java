package cn.telretra.mobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.telretra.mobile.LauncherActivity;
import stub.backend.BackendServer;

/**
 * The start (not a test: surefire's default includes leave it out). Run from the project root:
 * {@code mvn -q test -Dtest=AppStart [-Dstart.launches=2]}.
 * Starts the stand-in server on a loopback port, points the app at it (app.base.url), launches the
 * app from its manifest (GlobalApplication, then LauncherActivity) under Robolectric, lets the splash
 * and the next screen settle, prints the activity reached and its visible texts and saves a PNG of it
 * (target/start-N.png) where Robolectric's native graphics load (Linux x86_64, macOS).
 * -Dstart.launches=N launches N times in one install (the first goes to the guide, later ones to the
 * main window); -Dstart.settle.ms (default 4000) is how long each screen is given to settle.
 */
@RunWith(AppStart.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** Chooses native graphics where Robolectric ships the native library for this machine. */
    public static class Runner extends RobolectricTestRunner {
        static {
            if (System.getProperty("robolectric.graphicsMode") == null && nativeGraphicsLoad()) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        static boolean nativeGraphicsLoad() {
            String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch", "");
            return os.contains("mac") || (os.contains("linux") && (arch.equals("amd64") || arch.equals("x86_64")));
        }
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("app.base.url", server.baseUrl());
        System.out.println("stand-in server: " + server.baseUrl());
        try {
            int launches = Integer.getInteger("start.launches", 1);
            for (int i = 1; i <= launches; i++) {
                Activity reached = launch();
                report(i, reached);
                for (ActivityController<?> c : controllers) {
                    if (!c.get().isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                }
                controllers.clear();
            }
        } finally {
            System.clearProperty("app.base.url");
            server.stop();
        }
    }

    /** LauncherActivity, the 2 s splash, then each activity started in turn (at most a few hops). */
    private Activity launch() throws Exception {
        Activity current = setUp(Robolectric.buildActivity(LauncherActivity.class));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(2100));
        for (int hop = 0; hop < 4; hop++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> cls =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("-> " + cls.getName());
            current = setUp(Robolectric.buildActivity(cls, next));
            settle(looper);
        }
        return current;
    }

    private Activity setUp(ActivityController<? extends Activity> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    /** Replies arrive on background threads: run the main looper and wait, a bounded number of times. */
    private static void settle(ShadowLooper looper) throws InterruptedException {
        long steps = Long.getLong("start.settle.ms", 4000) / 100;
        for (int i = 0; i < steps; i++) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        looper.idle();
    }

    private static void report(int launch, Activity activity) throws Exception {
        System.out.println("=== launch " + launch + ": reached " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("visible texts (" + texts.size() + "):");
        for (String t : texts) {
            System.out.println("  " + t);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("latest toast: " + toast);
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("screenshot: skipped (Robolectric's native graphics do not load on "
                    + System.getProperty("os.arch") + ")");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.screenshot.dir", "target"), "start-" + launch + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x"
                + bitmap.getHeight() + ")");
    }

    /**
     * Texts of the TextViews (hints of empty EditTexts) whose view and parents are all VISIBLE, and
     * the size of each ViewPager and RecyclerView among them.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if ((text == null || text.length() == 0) && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            out.add("[pager: " + pager.getAdapter().getCount() + " pages, showing " + (pager.getCurrentItem() + 1) + "]");
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.add("[list: " + ((RecyclerView) view).getAdapter().getItemCount() + " items]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
