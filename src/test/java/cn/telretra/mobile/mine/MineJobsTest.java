/*
 * Robolectric tests of login, the Mine tab and the screens it opens, checking toasts, the class of
 * the next started activity and what SPUtils holds after login or logout. Most tests start
 * MainActivity through mineTab(), which sets the shared field main; clickItem() and the header
 * asserts read that field, so it must be set first. text() returns null for any view not VISIBLE,
 * so hidden header lines and menu items are asserted with assertNull. login() from the base class
 * is called with or without account and password; the two-argument form returns the LoginActivity,
 * which finishes only on success.
 */
package cn.telretra.mobile.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.telretra.mobile.AppTestBase;
import cn.telretra.mobile.ChangePwdActivity;
import cn.telretra.mobile.LoginActivity;
import cn.telretra.mobile.MainActivity;
import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.UserInfo;
import cn.telretra.mobile.home.NoticeListActivity;

import com.kids.commonframe.base.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login, the Mine page, user detail, change password and about. */
public class MineJobsTest extends AppTestBase {
    /**
     * Set by mineTab() or assigned directly; read by clickItem() and the asserts, so it is null
     * until one of those runs.
     */
    private MainActivity main;

    /** The text of a visible TextView, null when hidden. */
    private String text(Object in, int id) {
        // in must be a Dialog or an Activity; anything else fails the cast, and an id not in the
        // layout gives a null view and a NullPointerException below.
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
        // INVISIBLE and GONE both read as null.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    private void mineTab() {
        main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_mine));
    }

    /**
     * Returns the class name of the activity the click started.
     */
    private String clickItem(int id) {
        click(main.findViewById(id));
        return nextStartedClass(main);
    }

    /**
     * Fills all three fields, even empty ones, then presses the button; callers read the toast.
     */
    private void changePwd(Activity a, String old, String pwd, String repeat) {
        ((EditText) a.findViewById(R.id.oldPwd)).setText(old);
        ((EditText) a.findViewById(R.id.newPwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.repeatPwd)).setText(repeat);
        click(a.findViewById(R.id.changePwdBtn));
    }

    @Test
    public void loginFromAToolGateRefreshesHome() {
        main = start(MainActivity.class);
        RecyclerView tools = main.findViewById(R.id.toolRecyclerView);
        click(tools.getChildAt(0));
        LoginActivity login = (LoginActivity) follow(main);
        ((EditText) login.findViewById(R.id.loginAccount)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(PASSWORD);
        click(login.findViewById(R.id.loginBtn));
        assertTrue(login.isFinishing());
        TextView badge = tools.getChildAt(3).findViewById(R.id.unReadCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("13", badge.getText().toString());
    }

    @Test
    public void mineHeaderContactAndLogout() {
        mineTab();
        assertEquals("点击登录", text(main, R.id.minePhone));
        assertEquals(LoginActivity.class.getName(), clickItem(R.id.minePhone));
        // login() runs while the Mine tab is already open, so the header must update in place.
        login();
        assertEquals("张伟", text(main, R.id.studentName));
        assertEquals(ACCOUNT, text(main, R.id.studentPhone));
        assertNull(text(main, R.id.minePhone));

        // Item 7 opens a dialog with the phone number; its right button must start ACTION_DIAL
        // with tel: and the same number.
        click(main.findViewById(R.id.itemLayout_7));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("400-820-8820", text(call, com.kids.commonframe.R.id.cf_dialog_message));
        click(call.findViewById(com.kids.commonframe.R.id.cf_dialog_right));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-8820", dial.getDataString());

        click(main.findViewById(R.id.itemLayout_6));
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(com.kids.commonframe.R.id.cf_bottom_items);
        // The first entry of item 6's bottom menu logs out: LoginActivity starts, the header
        // resets and item 6 hides.
        click(menu.getChildAt(0));
        assertEquals(LoginActivity.class.getName(), nextStartedClass(main));
        assertEquals("点击登录", text(main, R.id.minePhone));
        assertNull(text(main, R.id.studentName));
        assertNull(text(main, R.id.itemLayout_6));
        assertFalse(SPUtils.isLogin(main));
        // Logout clears the stored token to "" and removes userInfo.
        assertEquals("", SPUtils.get(main, "token", ""));
        assertNull(SPUtils.readObject(main, "userInfo"));
    }

    @Test
    public void userDetailShowsNineLinesAndUpdatesTheHeader() {
        login();
        mineTab();
        ((TextView) main.findViewById(R.id.studentName)).setText("");
        // The header name was blanked just before, so 张伟 at the end shows that opening the detail
        // page rewrote it.
        click(main.findViewById(R.id.itemLayout_1));
        Activity detail = follow(main);
        StringBuilder lines = new StringBuilder();
        for (int id : new int[]{R.id.userInfoName, R.id.userInfoPhone, R.id.userInfoBirthdy, R.id.userInfoEmail,
                R.id.userInfoIdCard, R.id.userInfoCompony, R.id.userInfoCad, R.id.userInfoNumber, R.id.userInfoAddress}) {
            // A hidden line would append "null|" to the joined string, failing the compare.
            lines.append(text(detail, id)).append('|');
        }
        assertEquals("姓名：张伟|电话：13800000001|出生日期：1985-03-12|Email：zhangwei@example.com|"
                + "身份证号：110101198503120012|所属企业/代理：蓝天出租汽车有限公司|从业资格证类别：道路旅客运输驾驶员|"
                + "从业资格证号：1101000012345|地址：北京市朝阳区建国路88号|", lines.toString());
        assertEquals("张伟", text(main, R.id.studentName));
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() {
        login();
        mineTab();
        click(main.findViewById(R.id.itemLayout_2));
        Activity change = follow(main);
        changePwd(change, PASSWORD, "654321", "654321");
        assertEquals("密码修改成功", toast());
        assertTrue(change.isFinishing());
        assertFalse(login(ACCOUNT, PASSWORD).isFinishing());
        assertTrue(login(ACCOUNT, "654321").isFinishing());
    }

    @Test
    public void aboutShowsVersionAndHelpPage() {
        mineTab();
        click(main.findViewById(R.id.itemLayout_4));
        Activity about = follow(main);
        assertEquals("版本号：V1.2.3", text(about, R.id.aboutVersion));
        assertEquals(server.baseUrl() + "/static/help.html",
                shadowOf((WebView) about.findViewById(R.id.aboutWebView)).getLastLoadedUrl());
    }

    @Test
    public void loginTellsEmptyOrWrongInputAndStoresUserTokenScopeAndFlag() {
        // Empty account, empty password and a wrong password each leave LoginActivity open with
        // their own toast.
        String[][] bad = {{"", PASSWORD, "请输入账号"}, {ACCOUNT, "", "请输入密码"}, {ACCOUNT, "bad", "账号或密码错误"}};
        for (String[] b : bad) {
            assertFalse(login(b[0], b[1]).isFinishing());
            assertEquals(b[2], toast());
        }
        LoginActivity login = login(ACCOUNT, PASSWORD);
        assertTrue(SPUtils.isLogin(login));
        // A good login stores the login flag, the server base URL as userScope, a non-empty token
        // and the user object.
        assertEquals(server.baseUrl(), SPUtils.get(login, "userScope", ""));
        assertFalse(SPUtils.get(login, "token", "").toString().isEmpty());
        assertEquals("张伟", ((UserInfo) SPUtils.readObject(login, "userInfo")).getName());
    }

    @Test
    public void personalInfoPasswordAndNoticesAreLoginGated() {
        mineTab();
        // Logged out, items 1 to 3 each start LoginActivity; after login item 3 opens the notice
        // list.
        for (int id : new int[]{R.id.itemLayout_1, R.id.itemLayout_2, R.id.itemLayout_3}) {
            assertEquals(LoginActivity.class.getName(), clickItem(id));
        }
        login();
        assertEquals(NoticeListActivity.class.getName(), clickItem(R.id.itemLayout_3));
    }

    @Test
    public void changePasswordTellsEmptyMismatchAndWrongOldAndKeepsThePassword() {
        login();
        ChangePwdActivity change = start(ChangePwdActivity.class);
        // Each row holds old, new, repeat and the expected toast; the first row gives an empty old
        // password with non-empty new ones, so the old field is checked first; the wrong old
        // password comes last, after all local checks pass.
        String[][] bad = {{"", "1", "1", "请输入原密码"}, {PASSWORD, "", "", "请输入新密码"},
                {PASSWORD, "654321", "654320", "两次输入的密码不一致"}, {"wrong", "654321", "654321", "原密码错误"}};
        for (String[] b : bad) {
            changePwd(change, b[0], b[1], b[2]);
            assertEquals(b[3], toast());
        }
        assertFalse(change.isFinishing());
        // The old password must still log in, so none of the rejected attempts changed it.
        assertTrue(login(ACCOUNT, PASSWORD).isFinishing());
    }

    @Test
    public void userDetailToastsTheServersError() {
        login();
        // Replaces the stored token with "expired"; the detail screen must show the server's
        // message as a toast.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
        start(UserDetailActivity.class);
        assertEquals("请先登录", toast());
    }
}
