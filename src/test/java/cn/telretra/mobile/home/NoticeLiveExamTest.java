/*
 * Robolectric tests that drive the notice list, live list, live room, exam list, exam detail and
 * exam result screens against the test server at server.baseUrl(), asserting row counts, texts and
 * started intents. row() lays the shared R.id.recyclerView out at a fixed size so that tests can
 * read bound rows as children, while count() asks the adapter. pull() starts a refresh or
 * load-more and then lets the main looper run. otherUserPostsAndRoomPolls() posts a chat message
 * over raw HTTP as a second account, then moves the clock 15 s so the room's timed poll runs. Two
 * tests use reflection on the room's private handler to count its pending what == 100 messages.
 */
package cn.telretra.mobile.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telretra.mobile.AppTestBase;
import cn.telretra.mobile.MainActivity;
import cn.telretra.mobile.R;
import cn.telretra.mobile.index.entity.ExamFinalResult;
import cn.telretra.mobile.view.SampleControlVideo;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

public class NoticeLiveExamTest extends AppTestBase {

    /**
     * Measures the list exactly 1080 px wide and 20000 px high and lays it out before taking child
     * i, so rows far down (index 10 in the chat tests) are bound as children; child i is adapter
     * position i only while the list sits at its top.
     */
    private static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The 1080 width is what the chat test's 540 checks split into left and right halves.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getChildAt(i);
    }

    /**
     * Counts adapter items rather than laid-out children, so rows not yet bound still count.
     */
    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so ids outside the content layout are found too.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * more selects load-more, otherwise refresh; after settle() the main looper clock moves 1 s so
     * delayed work posted by the load, such as ending the refresh, runs before the caller asserts.
     */
    private void pull(Activity a, boolean more) {
        TwinklingRefreshLayout s = a.findViewById(R.id.swipeLayout);
        if (more) s.startLoadMore(); else s.startRefresh();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * login() runs before setup() so the list's first load happens with a login in place; settle()
     * lets that load finish, leaving the 10-row first page the tests start from.
     */
    private ActivityController<NoticeListActivity> notices() {
        login();
        ActivityController<NoticeListActivity> c = Robolectric.buildActivity(NoticeListActivity.class).setup();
        settle();
        return c;
    }

    @Test
    public void noticeOpensDetailAndLosesItsDot() {
        ActivityController<NoticeListActivity> c = notices();
        NoticeListActivity a = c.get();
        assertEquals(10, count(a));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.unReadView).getVisibility());
        click(row(a, 0));
        Activity d = follow(a);
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadData().data.contains(text(row(a, 0), R.id.titleTv)));
        // pause() then resume() stands for coming back from the detail screen; the dot is read
        // again only after settle(), so the test expects the read state to arrive with the reload.
        c.pause().resume();
        settle();
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.unReadView).getVisibility());
    }

    @Test
    public void noticeLoadMoreWorksAgainAfterRefresh() {
        ActivityController<NoticeListActivity> c = notices();
        NoticeListActivity a = c.get();
        pull(a, true);
        pull(a, true);
        assertEquals(13, count(a));
        c.pause().resume();
        settle();
        assertEquals(10, count(a));
        pull(a, true);
        assertEquals(13, count(a));
    }

    /** With the server unreachable a refresh and a load-more are each told and end; then a load-more brings page 2. */
    private int failedLoadsThenLoadMore(Activity a) {
        // Resets the toast count so the assert below counts only the two failures.
        ShadowToast.reset();
        unreachable(true);
        pull(a, false);
        pull(a, true);
        // Each failed pull must give exactly one toast.
        assertEquals(2, ShadowToast.shownToastCount());
        unreachable(false);
        // A load-more after the failed one must still fetch page 2, so a failure must not advance
        // the page.
        pull(a, true);
        return count(a);
    }

    @Test
    public void failedListLoadsAreToldAndPageTwoFollows() {
        // First page plus page 2 for each list: notices 10 + 3 = 13, live 4 + 1 = 5, exams 10 + 2
        // = 12; the live and exam screens start after notices() has already logged in.
        assertEquals(13, failedLoadsThenLoadMore(notices().get()));
        assertEquals(5, failedLoadsThenLoadMore(start(LiveListActivity.class)));
        assertEquals(12, failedLoadsThenLoadMore(start(ExamListActivity.class)));
    }

    @Test
    public void liveGridPagesAndOpensRoom() {
        login();
        LiveListActivity a = start(LiveListActivity.class);
        assertEquals(4, count(a));
        pull(a, true);
        assertEquals(5, count(a));
        click(row(a, 0));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ch1", i.getStringExtra("channelId"));
        assertEquals("1", i.getStringExtra("liveId"));
    }

    /**
     * Opens room ch1 / live 1 directly, the same extras the grid passes.
     */
    private LiveActivity room() {
        login();
        return start(LiveActivity.class, new Intent().putExtra("channelId", "ch1").putExtra("liveId", "1"));
    }

    @Test
    public void liveRoomPlaysShowsChatAndSends() {
        // Registers the stream URL the room is expected to play with ShadowMediaPlayer: 60000 ms
        // long, ready 10 ms after prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/files/live1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 10));
        LiveActivity a = room();
        assertEquals("夏季安全行车直播讲座", text(a, R.id.titleTv));
        assertEquals("直播时间：2024-07-19 19:30", text(a, R.id.timeTv));
        SampleControlVideo p = a.findViewById(R.id.detail_player);
        click(p.getStartButton());
        // The 1 s idle covers the 10 ms preparation delay, so the player can reach the playing
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SampleControlVideo.CURRENT_STATE_PLAYING, p.getCurrentState());
        // The room loads 10 chat messages, the last being "今天就到这里".
        assertEquals(10, count(a));
        assertEquals("今天就到这里", text(row(a, 9), R.id.contentTv));
        // Sending with an empty field must only toast and add no row.
        click(a.findViewById(R.id.sendBtn));
        assertEquals("不能发送空白消息", toast());
        EditText et = a.findViewById(R.id.msgEt);
        et.setText("新消息");
        click(a.findViewById(R.id.sendBtn));
        // A sent message is appended as row 10 and the input is cleared.
        assertEquals(11, count(a));
        assertEquals("新消息", text(row(a, 10), R.id.contentTv));
        assertEquals("", et.getText().toString());
    }

    @Test
    public void chatPollsNewerAndPullsOlderOwnOnTheRight() throws Exception {
        LiveActivity a = room();
        // Row 1 is this user's message, so its avatar starts past the middle (540 of 1080 px); row
        // 0, another user's, starts left of it.
        assertTrue(row(a, 1).findViewById(R.id.sdv).getLeft() > 540);
        assertTrue(row(a, 0).findViewById(R.id.sdv).getLeft() < 540);
        // One poll brings the other account's message as the 11th row, named 李娜.
        otherUserPostsAndRoomPolls(a, "ch1", "hello2", 11);
        assertEquals(11, count(a));
        assertEquals("李娜", text(row(a, 10), R.id.nameTv));
        // Each refresh prepends older messages: the first puts "收到" at the top, the second brings
        // the total to 26 with "大家好" first.
        pull(a, false);
        assertEquals("收到", text(row(a, 0), R.id.contentTv));
        pull(a, false);
        assertEquals(26, count(a));
        assertEquals("大家好", text(row(a, 0), R.id.contentTv));
    }

    @Test
    public void emptyRoomKeepsPollingAndSendsAddNoPolls() throws Exception {
        login();
        LiveActivity a = start(LiveActivity.class, new Intent().putExtra("channelId", "ch4").putExtra("liveId", "4"));
        assertEquals(0, count(a));
        for (int n = 1; n <= 2; n++) { // one message arrives at each 15 s poll
            otherUserPostsAndRoomPolls(a, "ch4", "m" + n, n);
            assertEquals(n, count(a));
        }
        EditText et = a.findViewById(R.id.msgEt);
        for (String m : new String[] {"一", "二"}) {
            et.setText(m);
            click(a.findViewById(R.id.sendBtn));
        }
        assertEquals(4, count(a));
        // Reads the activity's private handler and walks the main queue's pending messages as a
        // linked list, from MessageQueue.mMessages through each Message.next.
        Field handler = LiveActivity.class.getDeclaredField("handler");
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        handler.setAccessible(true);
        head.setAccessible(true);
        next.setAccessible(true);
        int polls = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.getTarget() == handler.get(a) && m.what == 100) polls++;
        }
        // Exactly one pending what == 100 message on that handler, so sends must not queue extra
        // polls.
        assertEquals(1, polls);
    }

    @Test
    public void roomResumesPlayKeepsPollingAfterAFailureAndStopsWhenClosed() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/files/live1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 10));
        login();
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class,
                new Intent().putExtra("channelId", "ch1").putExtra("liveId", "1")).setup();
        settle();
        LiveActivity a = c.get();
        SampleControlVideo p = a.findViewById(R.id.detail_player);
        click(p.getStartButton());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After pause() and resume() the player must still report the playing state.
        c.pause().resume();
        assertEquals(SampleControlVideo.CURRENT_STATE_PLAYING, p.getCurrentState());
        unreachable(true);
        // A refresh while unreachable must end the refresh and toast "网络连接失败".
        pull(a, false);
        assertFalse(((TwinklingRefreshLayout) a.findViewById(R.id.swipeLayout)).isRefreshing());
        assertEquals("网络连接失败", toast());
        // The toast count before the failing poll; the loop waits up to 300 × 10 ms for one more
        // toast from that poll and asserts nothing itself.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // this poll fails
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            settle();
        }
        unreachable(false);
        // A poll that succeeds after the failed one shows polling survived the error.
        otherUserPostsAndRoomPolls(a, "ch1", "hello2", 11);
        assertEquals(11, count(a));
        c.pause().stop().destroy();
        Field handler = LiveActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // Once destroyed, no what == 100 poll may remain pending on the handler.
        assertFalse(((Handler) handler.get(a)).hasMessages(100));
    }

    /** User 13800000002 posts to the channel; the room's clock moves 15 s and it is given time to show count rows. */
    private void otherUserPostsAndRoomPolls(LiveActivity a, String channel, String body, int count) throws Exception {
        // Logs the second account in over HTTP and cuts the token out of the JSON by replacing the
        // whole response with the captured group; this needs a one-line response, since . does not
        // match line breaks, and with no match the whole response is kept.
        String t = post("/userapi/login", "account=13800000002&password=123456").replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        // channel and body go into the form unencoded, so they must hold no & or =.
        post("/im_chat/chat_post", "token=" + t + "&channel_id=" + channel + "&message_content=" + body);
        // Moves the clock one 15 s poll interval, then gives the request up to 300 tries of 10 ms
        // real time, settling each time, stopping once count rows show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        for (int i = 0; i < 300 && count(a) < count; i++) {
            Thread.sleep(10);
            settle();
        }
    }

    /**
     * setDoOutput(true) makes HttpURLConnection send a POST with the body written below;
     * getInputStream() throws IOException on an error status, so a rejected request ends the test.
     */
    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void examListStartsExamAfterFaceCheck() {
        login();
        ExamListActivity a = start(ExamListActivity.class);
        assertEquals(10, count(a));
        assertEquals("继续教育2023年度继续教育(一)考试开始考试暂无", text(row(a, 0), R.id.examListType)
                + text(row(a, 0), R.id.examListName) + text(row(a, 0), R.id.examListStatus) + text(row(a, 0), R.id.examListScope));
        assertEquals("不合格45", text(row(a, 1), R.id.examListStatus) + text(row(a, 1), R.id.examListScope));
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.examListBtn).getVisibility());
        assertEquals("合格85", text(row(a, 3), R.id.examListStatus) + text(row(a, 3), R.id.examListScope));
        click(row(a, 0).findViewById(R.id.examListBtn));
        Intent face = shadowOf(a).getNextStartedActivityForResult().intent;
        // Course id and type joined: "506" + "ks".
        assertEquals("506ks", face.getStringExtra("params_course_id") + face.getStringExtra("params_course_type"));
        // Hands the face-check screen's result back as RESULT_OK with scnaf_ok true, which must
        // lead on to the exam detail.
        shadowOf(a).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("scnaf_ok", true));
        ExamDetailActivity d = (ExamDetailActivity) follow(a);
        assertEquals("继续教育", text(d, R.id.examDetailType));
        assertEquals("2023年度继续教育(一)考试", text(d, R.id.examDetailName));
    }

    /**
     * Opens exam 506 of type jx directly, without the list and face check.
     */
    private ExamDetailActivity exam() {
        login();
        return start(ExamDetailActivity.class, new Intent().putExtra("examId", "506").putExtra("examType", "jx"));
    }

    /** Picks the options of the question shown and presses next (or submit). */
    private void answer(Activity d, int... options) {
        // A RadioGroup as the first child means a single-choice question whose option o is the
        // group's child o; otherwise each child is an option row with its own checkbox; with no
        // options only next is pressed.
        ViewGroup c = d.findViewById(R.id.contextLayout);
        for (int o : options) {
            (c.getChildAt(0) instanceof RadioGroup ? ((ViewGroup) c.getChildAt(0)).getChildAt(o)
                    : c.getChildAt(o).findViewById(R.id.tempCheckbox)).performClick();
        }
        click(d.findViewById(R.id.examDetailNextBtn));
    }

    private static String title(Activity d) {
        return text(d, R.id.examDetailTitle);
    }

    /**
     * Confirms the submit dialog with its right button, then peeks rather than takes the started
     * intent so a later follow(d) can still open the result screen.
     */
    private ExamFinalResult.DataBean submit(Activity d) {
        click(ShadowDialog.getLatestDialog().findViewById(com.kids.commonframe.R.id.cf_dialog_right));
        return (ExamFinalResult.DataBean) shadowOf(d).peekNextStartedActivity().getSerializableExtra("examResult");
    }

    @Test
    public void examAnsweredToThePassMarkAndSubmitted() {
        ExamDetailActivity d = exam();
        d.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(com.kids.commonframe.R.id.cf_dialog_left));
        assertFalse(d.isFinishing());
        answer(d);
        assertEquals("请先回答题", toast());
        answer(d, 1);
        answer(d, 0);
        click(d.findViewById(R.id.examDetailPreBtn));
        assertTrue(title(d).startsWith("(单选题)饮酒后"));
        answer(d);
        answer(d, 0, 1, 3);
        answer(d, 0);
        answer(d, 1);
        answer(d, 0);
        ExamFinalResult.DataBean r = submit(d);
        // State and pass_mark joined: "approved" + "60"; the list afterwards shows the same 60 as
        // the score for exam 506.
        assertEquals("approved60", r.getState() + r.getPass_mark());
        Activity e = follow(d);
        assertEquals("恭喜您，考试通过", text(e, R.id.examResultTitle));
        ExamListActivity l = start(ExamListActivity.class);
        assertEquals("合格60", text(row(l, 0), R.id.examListStatus) + text(row(l, 0), R.id.examListScope));
    }

    @Test
    public void examMarksEachTypeAndFailsBelowThePassMark() {
        ExamDetailActivity d = exam();
        answer(d, 0);
        assertEquals("回答错误", toast());
        answer(d, 2);
        answer(d, 0, 1);
        answer(d, 0, 1, 2);
        answer(d, 0);
        answer(d, 0);
        String[] marks = {"(回答正确)", "(回答错误_正确答案:B)", "(回答正确)", "(回答错误_正确答案:A,B,D)", "(回答正确)", "(回答错误_正确答案:B)"};
        for (int i = 0; i < 6; i++) {
            assertTrue(title(d), title(d).endsWith(marks[i]));
            click(d.findViewById(R.id.examDetailPreBtn));
        }
        // Six next presses with no options move forward over the answered questions until next on
        // the last opens the submit dialog.
        for (int i = 0; i < 6; i++) {
            answer(d);
        }
        ExamFinalResult.DataBean r = submit(d);
        // "noapproved" + "50": with the marks above the exam must end below its pass mark.
        assertEquals("noapproved50", r.getState() + r.getPass_mark());
    }

    @Test
    public void examResultShowsScoreAndLeads() {
        ExamFinalResult.DataBean b = new ExamFinalResult.DataBean();
        b.setState("noapproved");
        b.setPass_mark("50");
        b.setC_type("aq");
        b.setStudent_course_id("114");
        ExamActivity e = start(ExamActivity.class, new Intent().putExtra("examResult", b));
        assertEquals(R.drawable.exam_fail, shadowOf(((ImageView) e.findViewById(R.id.examResultIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("很遗憾，您考试未通过", text(e, R.id.examResultTitle));
        Spanned s = (Spanned) ((TextView) e.findViewById(R.id.examResultSubTitle)).getText();
        assertEquals("你的考试成绩是50分", s.toString());
        ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        // Checks the span covers exactly "50" and uses colour #d0021b by joining the spanned text
        // and the colour int into one string.
        assertEquals("50" + Color.parseColor("#d0021b"), s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)) + "" + span.getForegroundColor());
        click(e.findViewById(R.id.examResultBtnCourse));
        Intent i = shadowOf(e).getNextStartedActivity();
        // Class name, which = 1 and course id "114" joined, so the string ends in "1114".
        assertEquals(ClassDetailActivity.class.getName() + "1114", i.getComponent().getClassName() + i.getIntExtra("which", -1) + i.getStringExtra("course_id"));
        click(e.findViewById(R.id.examResultBtnBack));
        // Going back starts MainActivity and finishes the result screen.
        assertEquals(MainActivity.class.getName(), nextStartedClass(e));
        assertTrue(e.isFinishing());
    }
}
