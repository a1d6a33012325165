/*
 * Tests the guide pager, the main window's tabs, the home page's banner, notice and tools, and the
 * web screen they open. page() finds the view shown by a pager by its scroll offset. dots() reads
 * the guide's indicator by comparing each dot's background resource with the selected drawable.
 * Server data supplies the banner, notice, unread count and guide URLs. Some tests log in first,
 * and the last two check that tools lead to the login screen when logged out.
 */
package cn.telretra.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.telretra.mobile.AppTestBase;
import cn.telretra.mobile.LoginActivity;
import cn.telretra.mobile.MainActivity;
import cn.telretra.mobile.NavigationActivity;
import cn.telretra.mobile.R;
import cn.telretra.mobile.mine.MineFragment;
import cn.telretra.mobile.studing.StudyFragment;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.kids.commonframe.base.util.SPUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Guide pages, main window, home page, tools, web page. */
public class HomeJobsTest extends AppTestBase {

    /** Pages the pager to pos and answers the page shown. */
    private static View page(ViewPager vp, int pos) {
        // Jumps without animation and idles so the layout catches up; pager children are not in
        // page order, so the shown one is the child whose left edge equals scrollX.
        vp.setCurrentItem(pos, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; ; i++) {
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) return vp.getChildAt(i);
        }
    }

    /** The guide's dots, X for the selected one. */
    private static String dots(Activity a) {
        ViewGroup dots = a.findViewById(R.id.indexLayout);
        String s = "";
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot is a group, and its first child carries the background being checked.
            View dot = ((ViewGroup) dots.getChildAt(i)).getChildAt(0);
            // The shadow drawable knows the resource it was made from, which tells the selected
            // dot from the others.
            s += shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.navigation_select_shpe ? "X" : "o";
        }
        return s;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View tool(MainActivity m, int i) {
        // Looks up the laid-out row for tool i; index 3 is the notice tool, going by the tools
        // test.
        return ((RecyclerView) m.findViewById(R.id.toolRecyclerView)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static ViewPager banner(MainActivity m) {
        return ((ConvenientBanner<?>) m.findViewById(R.id.banner)).getViewPager();
    }

    @Test
    public void guideHasAPageAndDotPerEntryAndLeavesToTheMainWindow() {
        NavigationActivity a = start(NavigationActivity.class);
        ViewPager vp = a.findViewById(R.id.navigation_vp);
        // Three guide pages: the first dot is selected, the go button is hidden on page 1, and on
        // page 2 it opens the main window and finishes the guide.
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals("Xoo", dots(a));
        assertEquals(View.GONE, page(vp, 1).findViewById(R.id.guid_go).getVisibility());
        click(page(vp, 2).findViewById(R.id.guid_go));
        assertEquals(MainActivity.class.getName(), nextStartedClass(a));
        assertTrue(a.isFinishing());

        a = start(NavigationActivity.class);
        // Back on the guide also leads to the main window.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextStartedClass(a));
    }

    @Test
    public void guideDotFollowsThePage() {
        NavigationActivity a = start(NavigationActivity.class);
        ViewPager vp = a.findViewById(R.id.navigation_vp);
        page(vp, 1);
        assertEquals("oXo", dots(a));
        page(vp, 2);
        assertEquals("ooX", dots(a));
    }

    @Test
    public void guideImageOpensItsUrlButNotAnEmptyOrFalseOne() {
        NavigationActivity a = start(NavigationActivity.class);
        ViewPager vp = a.findViewById(R.id.navigation_vp);
        // Tapping the images on the first two pages starts nothing; only the third, with a usable
        // URL, opens the web screen.
        for (int i = 0; i < 2; i++) {
            click(page(vp, i).findViewById(R.id.guid_bg));
            assertNull(nextStartedClass(a));
        }
        click(page(vp, 2).findViewById(R.id.guid_bg));
        assertEquals(server.baseUrl() + "/static/guide.html", follow(a).getIntent().getStringExtra("web_url"));
    }

    @Test
    public void mainWindowShowsOneTabAndHidesTheOthers() {
        MainActivity m = start(MainActivity.class);
        // Home is clicked again at the end to check that a hidden tab comes back; fragments are
        // found by the tags tab0 to tab2, and exactly one must be visible.
        int[] tabs = {R.id.tab_home, R.id.tab_study, R.id.tab_mine, R.id.tab_home};
        Class<?>[] shown = {HomeFragment.class, StudyFragment.class, MineFragment.class, HomeFragment.class};
        for (int t = 0; t < tabs.length; t++) {
            click(m.findViewById(tabs[t]));
            int visible = 0;
            for (int i = 0; i < 3; i++) {
                Fragment f = m.getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (f != null && !f.isHidden()) {
                    visible++;
                    assertEquals(shown[t], f.getClass());
                }
            }
            assertEquals(1, visible);
        }
    }

    @Test
    public void homeShowsBannerNoticeUnreadCountAndAddress() {
        login();
        SPUtils.put(RuntimeEnvironment.getApplication(), "address", "北京市海淀区");
        MainActivity m = start(MainActivity.class);
        ViewPager banner = banner(m);
        assertEquals(3, banner.getAdapter().getCount());
        // After 5 s of looper time the banner has turned exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, banner.getCurrentItem());
        assertEquals("关于在线考试的说明", ((TextView) ((ViewGroup) m.findViewById(R.id.viewflipper)).getChildAt(0)).getText().toString());
        TextView badge = tool(m, 3).findViewById(R.id.unReadCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The notice tool's badge is visible and shows the server's unread count of 13.
        assertEquals("13", badge.getText().toString());
        assertEquals("北京市海淀区", text(m, R.id.addressTv));
    }

    @Test
    public void failingHomeRequestIsToldOnRefresh() {
        MainActivity m = start(MainActivity.class);
        // Stopping the server makes the refresh fail, and the failure is shown as the network
        // toast.
        server.stop();
        ((TwinklingRefreshLayout) m.findViewById(R.id.swipeLayout)).startRefresh();
        settle();
        assertEquals("网络连接失败", toast());
    }

    @Test
    public void bannerTapShowsItsUrlUnderItsTitle() {
        MainActivity m = start(MainActivity.class);
        // Tapping banner page 0 opens the web screen, titled and loading the banner's URL.
        page(banner(m), 0).performClick();
        Activity web = follow(m);
        assertEquals("详情", text(web, R.id.title_tv_center));
        assertEquals(server.baseUrl() + "/static/banner.html",
                shadowOf((WebView) web.findViewById(R.id.cf_web_view)).getLastLoadedUrl());
    }

    @Test
    public void toolsOpenTheirScreensWhenLoggedIn() {
        login();
        MainActivity m = start(MainActivity.class);
        // The first three tools share ContinueEducationActivity and differ only in the title
        // extra; the other three pass no title.
        Class<?>[] screens = {ContinueEducationActivity.class, ContinueEducationActivity.class,
                ContinueEducationActivity.class, NoticeListActivity.class, LiveListActivity.class, ExamListActivity.class};
        String[] titles = {"继续教育", "安全教育", "出租车", null, null, null};
        for (int i = 0; i < 6; i++) {
            tool(m, i).performClick();
            Intent next = shadowOf(m).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra("title"));
        }
    }

    @Test
    public void toolsOpenLoginWhenLoggedOut() {
        MainActivity m = start(MainActivity.class);
        for (int i = 0; i < 6; i++) {
            tool(m, i).performClick();
            assertEquals(LoginActivity.class.getName(), nextStartedClass(m));
            // A second read returns null, which shows each tap started exactly one activity.
            assertNull(nextStartedClass(m));
        }
    }
}
