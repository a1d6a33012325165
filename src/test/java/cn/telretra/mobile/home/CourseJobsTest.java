/*
 * Tests course lists, course screens, lesson playback and the Study tab against server data, in
 * most cases after login. The helpers reduce screens to short strings: texts joins TextView texts,
 * each followed by a space; count gives the list's row count; more pulls a list and returns its
 * new count. last returns the newest started intent and clears the queue. Most tests join several
 * such values into one expected string, so a single assert shows them all. Media info for four
 * lesson videos lets the shadow players report their length, and play() advances the looper clock
 * to stand for watching time.
 */
package cn.telretra.mobile.home;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.telretra.mobile.*;
import cn.telretra.mobile.view.SampleControlVideo;
import com.kids.commonframe.base.bean.UserLogoutEvent;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.base.view.CustomDialog;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Courses, lessons, the Study tab. */
public class CourseJobsTest extends AppTestBase {
    @Before
    public void media() { // each lesson's video plays 10 minutes
        // The media info is keyed by the same server URLs the player is given, since the shadow
        // player looks it up by data source.
        for (int n = 1; n <= 4; n++) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl()
                + "/files/lesson" + n + ".mp4"), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @Test
    public void courseListPagesAndOpensCourse() {
        login();
        View list = list("继续教育");
        // Traces the list: 10 rows at first, more gives 12, another more stays at 12 at the end, a
        // refresh drops back to 10, and a last more gives 12 again.
        assertEquals("继续教育 【继续教育】2024年度继续教育(一) 待学习 10 12 12 10 12", texts(list, R.id.title_tv_center)
                + texts(row(list, 0), R.id.titleTv, R.id.stateTv) + count(list) + " " + more(list) + " " + more(list)
                + " " + more(list, true) + " " + more(list));
        row(list, 0).performClick();
        // "0 101" is the which extra 0 and course_id 101 of the started course screen.
        assertEquals("0 101", opened(last()));
    }

    @Test
    public void courseDetailOpensLessonsInOrderAndExam() {
        login();
        ClassDetailActivity a = detail(0, "101").get();
        // The final 4 is View.INVISIBLE, the go button's visibility.
        assertEquals("2024年度继续教育(一) 待学习 02 安全驾驶技能 总课时:2分钟,已学课时:0分钟 0% 4", texts(root(a), R.id.titleTv, R.id.stateTv)
                + texts(row(root(a), 1), R.id.numTv, R.id.nameTv, R.id.studyTimeTv, R.id.progressTv)
                + a.findViewById(R.id.goBtn).getVisibility()); // no exam yet
        // Row 2 is refused because an earlier lesson is below 100%; last() is null because nothing
        // was started.
        row(root(a), 2).performClick(); // lesson 2 not done
        assertEquals("请按顺序学习，前面课程100%以后，才可以学习后面的课程 null", toast() + " " + last());
        // In course 103 a later lesson opens directly, with a face check for lesson 1033.
        row(root(detail(0, "103").get()), 2).performClick(); // no continuity
        assertEquals("1033 xj true", face(last()));
        // Posting NextClassEvent(2) on the default bus ends in the completion toast.
        EventBus.getDefault().post(new NextClassEvent(2));
        assertEquals("恭喜您，已经全部学完啦!", toast());
        // Course 106 is awaiting its exam: the go button asks for a non-static face check with
        // type "ks" and id 506, and a passed check opens the exam with examId 506.
        ClassDetailActivity e = detail(0, "106").get(); // 待考试
        click(e.findViewById(R.id.goBtn));
        Intent face = last();
        assertEquals("506 ks false", face(face));
        shadowOf(e).receiveResult(face, RESULT_OK, pass());
        assertEquals("506", last().getStringExtra("examId"));
    }

    @Test
    public void lessonPlaysReportsRechecksAndLeadsOn() {
        login();
        var detail = detail(0, "103"); // face checks every 2-4 minutes
        // study() passes the entry face check and opens lesson 0 (id 1031).
        var study = study(detail, 0);
        var s = study.get();
        assertEquals("01 道路交通安全法规 ", texts(root(s), R.id.contentTv));
        assertTrue(shadowOf((WebView) s.findViewById(R.id.webview)).getLastLoadData().data.contains("道路通行规定"));
        SampleControlVideo player = s.findViewById(R.id.detail_player);
        // 30 s of play, then a pause; the pause reports the position, which the course screen
        // shows as 50% on reload.
        play(30);
        click(player.getStartButton()); // pause: reports the position
        assertEquals("50% ", progress(detail, 0));
        click(player.getStartButton());
        // 211 more seconds reach the recheck, which opens another face check for the same lesson.
        play(211);
        Intent face;
        assertEquals("1031 xj true", face(face = last()));
        // The lesson is paused as the camera screen would cover it; a cancelled check brings the
        // dialog, and its right button asks for a new check.
        study.pause(); // under the camera screen
        shadowOf(s).receiveResult(face, RESULT_CANCELED, null);
        click(dialog("该视频只能由本人学习请再次验证，否则退出本次学习").findViewById(R.id.cf_dialog_right)); // retry
        assertEquals("1031 xj true", face(face = last()));
        shadowOf(s).receiveResult(face, RESULT_OK, pass());
        assertEquals(2, player.getCurrentState()); // playing again
        // Another 360 s finish the video; the dialog's left button closes the lesson and starts
        // the face check for lesson 1032.
        play(360);
        click(dialog("您已完成本视频学习，请进入下一课").findViewById(R.id.cf_dialog_left)); // next lesson
        assertTrue(s.isFinishing());
        assertEquals("1032 xj true", face(last()));
        assertEquals("100% ", progress(detail, 0));
    }

    @Test
    public void studyTabShowsFiveStatesAfterLogin() {
        MainActivity m = start(MainActivity.class);
        click(m.findViewById(R.id.tab_study)); // logged out
        login();
        ViewPager pager = m.findViewById(R.id.viewPager);
        String tabs = "";
        // Tabs are walked from 4 down to 0 so each page gets built, and each entry is prepended,
        // so the string still reads tab 0 first.
        for (int i = 4; i >= 0; i--) {
            pager.setCurrentItem(i);
            settle();
            tabs = pager.getAdapter().getPageTitle(i) + "" + count(tab(pager, i)) + " " + tabs;
        }
        assertEquals("全部10 待学习7 待考试5 待审核2 已完成5 ", tabs);
        row(tab(pager, 0), 0).performClick();
        assertEquals("0 101", opened(last()));
        // Logout clears the stored login, then the event tells the tabs; every tab must then show
        // 0 rows.
        SPUtils.loginOut(m);
        EventBus.getDefault().post(new UserLogoutEvent());
        settle();
        for (int i = 0; i < 5; i++) { // the last user's courses are gone from every tab
            pager.setCurrentItem(i);
            settle();
            assertEquals(0, count(tab(pager, i)));
        }
    }

    @Test
    public void listsEndAtLastPageAndOpenTheRowsType() {
        login();
        String seen = "";
        for (String title : new String[]{"安全教育", "出租车"}) {
            View list = list(title);
            // The first pull on each list already shows all its rows (4 and 3), so the list has
            // only one page.
            seen += more(list) + " ";
            row(list, 0).performClick();
            Intent open = last();
            // Starting the course screen from the tapped row's intent reads its title, which
            // confirms the row opened the right course.
            seen += opened(open) + texts(root(start(ClassDetailActivity.class, open)), R.id.titleTv) + ",";
        }
        MainActivity m = start(MainActivity.class);
        click(m.findViewById(R.id.tab_study));
        View all = tab((ViewPager) m.findViewById(R.id.viewPager), 0);
        // The all tab gives 19 rows and stays at 19, so a second pull past the end adds none.
        seen += more(all) + " " + more(all);
        // Rows 0, 12 and 18 hold one course of each type, and they open the course screen with
        // which 0, 1 and 2.
        for (int i : new int[]{0, 12, 18}) { // otype xj, aq, taxi
            row(all, i).performClick();
            seen += "," + opened(last());
        }
        assertEquals("4 1 113安全生产责任教育 ,3 2 117出租车服务规范 ,19 19,0 101,1 113,2 119", seen);
    }

    @Test
    public void failedLoadsAreToldAndTheNextLoadMoreBringsPageTwo() {
        login();
        View list = list("继续教育");
        MainActivity m = start(MainActivity.class);
        click(m.findViewById(R.id.tab_study));
        View all = tab((ViewPager) m.findViewById(R.id.viewPager), 0);
        // While the server is unreachable the refresh and both pulls fail, so counts stay at 10
        // and the network toast shows.
        unreachable(true);
        more(list, true);
        assertEquals("10 网络连接失败 10", more(list) + " " + toast() + " " + more(all));
        // Once the server is reachable again, the next pull brings page two (12 and 19): the
        // failed loads did not move the page counter.
        unreachable(false);
        assertEquals("12 19", more(list) + " " + more(all));
    }

    @Test
    public void seekLockedUntilStudiedExitReports() {
        login();
        var detail = detail(0, "102");
        // The lesson at 100% allows seeking, and back closes it without the report dialog.
        var s = study(detail, 0).get(); // at 100%
        SampleControlVideo player = s.findViewById(R.id.detail_player);
        assertTrue(player.isProgressBarEnable());
        click(player.getBackButton()); // nothing to report
        assertTrue(s.isFinishing());
        s = study(detail, 1).get(); // at 25%
        player = s.findViewById(R.id.detail_player);
        // At 25% seeking is locked; 15 s of play from 30 s gives the 45000 ms position.
        assertFalse(player.isProgressBarEnable());
        play(15);
        assertEquals(45000, player.getCurrentPositionWhenPlaying()); // from max_time
        s.onBackPressed();
        click(dialog("退出并更新本次学习进度?").findViewById(R.id.cf_dialog_right));
        assertTrue(s.isFinishing());
        // If 30 s showed as 25%, the lesson lasts 120 s, so 45 s is 37.5%, shown as 37%.
        assertEquals("37% ", progress(detail, 1));
    }

    private View list(String title) {
        return root(start(ContinueEducationActivity.class, new Intent().putExtra("title", title)));
    }

    /**
     * Returns the controller, not the activity, so tests can pause and resume the screen later.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        var c = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return c;
    }

    private ActivityController<ClassDetailActivity> detail(int which, String id) {
        return open(ClassDetailActivity.class, new Intent().putExtra("which", which).putExtra("course_id", id));
    }

    /** Opens lesson i; the face check passes as the camera gives it. */
    private ActivityController<StudyDetailActivity> study(ActivityController<ClassDetailActivity> detail, int i) {
        // Tapping the row starts the face check; feeding back a pass makes the course screen start
        // the lesson, which is then built from that intent.
        row(root(detail.get()), i).performClick();
        shadowOf(detail.get()).receiveResult(last(), RESULT_OK, pass());
        return open(StudyDetailActivity.class, last());
    }

    /** Lesson i's percent after the course screen's reload on resume. */
    private String progress(ActivityController<ClassDetailActivity> detail, int i) {
        // Pausing and resuming makes the course screen reload, so the percent reflects what the
        // lesson reported.
        detail.pause().resume();
        settle();
        return texts(row(root(detail.get()), i), R.id.progressTv);
    }

    /** The activity started last (null if none), forgetting the ones before it. */
    private static Intent last() {
        // Reads the application's queue, so it catches starts from any activity; the empty loop
        // below drains the rest so later calls see only new starts.
        var app = shadowOf(RuntimeEnvironment.getApplication());
        Intent last = app.getNextStartedActivity(); // newest first
        while (app.getNextStartedActivity() != null) ;
        return last;
    }

    private void play(int seconds) {
        // idleFor moves the looper clock forward and runs the player's timers; settle then waits
        // for any reports they sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Loads the next page (the first with refresh), as the user's pull does. */
    private int more(View list, boolean... refresh) {
        TwinklingRefreshLayout layout = list.findViewById(R.id.swipeLayout);
        // Passing any argument means refresh; the second of clock time lets the layout's posted
        // load run before the count is read.
        if (refresh.length > 0) layout.startRefresh(); else layout.startLoadMore();
        play(1);
        return count(list);
    }

    /**
     * The result a passed face check hands back.
     */
    private static Intent pass() { return new Intent().putExtra("scnaf_ok", true); }

    /**
     * Formats a face request as "id type static", for example "1031 xj true".
     */
    private static String face(Intent i) {
        return i.getStringExtra("params_course_id") + " " + i.getStringExtra("params_course_type") + " " + i.getBooleanExtra("params_is_static", false);
    }

    private static String opened(Intent i) {
        assertEquals(ClassDetailActivity.class.getName(), i.getComponent().getClassName());
        return i.getIntExtra("which", -1) + " " + i.getStringExtra("course_id");
    }

    /**
     * Reads the view of the fragment the adapter returns for page i.
     */
    private static View tab(ViewPager pager, int i) { return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView(); }

    private static View root(Activity a) { return a.getWindow().getDecorView(); }

    private static int count(View list) { return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount(); }

    private static View row(View list, int i) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Lays the list out in a 1000×9999 box so rows up to position 18 get views;
        // findViewByPosition returns only laid-out rows.
        rv.layout(0, 0, 1000, 9999);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static String texts(View v, int... ids) {
        String s = "";
        for (int id : ids) s += ((TextView) v.findViewById(id)).getText() + " ";
        return s;
    }

    private static View dialog(String message) {
        View shown = null;
        // Takes the last showing CustomDialog and checks its message text, which is followed by a
        // space because it comes from texts().
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CustomDialog && d.isShowing()) shown = d.getWindow().getDecorView();
        assertEquals(message + " ", texts(shown, R.id.cf_dialog_message));
        return shown;
    }
}
