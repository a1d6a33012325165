/*
 * Starts LauncherActivity and advances the main looper's clock to check where the splash forwards:
 * the guide on the first launch and the main window after that. Which way a launch goes depends on
 * preferences written by earlier launches and by login, so each test's launch() calls depend on
 * their order. The logged-in test also checks that the app picked up the server URL and that a
 * blank stored user scope logs the user out.
 */
package cn.telretra.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.config.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash forwards after 2 s, to the guide once, then to the main window. */
public class LaunchTest extends AppTestBase {

    /**
     * The 2000 ms wait is split into 1800 ms and 200 ms, so the activity is shown to stay open
     * just before the delay and to finish once it ends; the result is the class name of whatever
     * it started, or null.
     */
    private String launch() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        return nextStartedClass(activity);
    }

    @Test
    public void firstLaunchOpensTheGuideAndLaterOnesTheMainWindow() {
        assertEquals(NavigationActivity.class.getName(), launch());
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void loggedInUserGetsTheStoredScopeOrIsLoggedOutWithoutOne() {
        // This first launch goes to the guide, so the launch after login reaches the main window.
        launch();
        login();
        assertEquals(MainActivity.class.getName(), launch());
        // The app's base URL must match the server's, which shows it took the app.base.url
        // property set before each test.
        assertEquals(server.baseUrl(), Constant.BASE_URL);
        assertTrue(SPUtils.isLogin(RuntimeEnvironment.getApplication()));

        // Blanking the stored userScope makes the next launch log the user out and show the expiry
        // toast, while it still forwards to the main window.
        SPUtils.put(RuntimeEnvironment.getApplication(), "userScope", "");
        assertEquals(MainActivity.class.getName(), launch());
        assertFalse(SPUtils.isLogin(RuntimeEnvironment.getApplication()));
        assertEquals("登录已过期,请重新登录", toast());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Back is pressed and the activity torn down before any time passes; the full 2 s run
        // afterwards shows the pending forward was dropped, not just delayed.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStartedClass(c.get()));
    }
}
