package cn.telretra.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import cn.telretra.mobile.mine.AboutActivity;
import cn.telretra.mobile.mine.MineFragment;
import cn.telretra.mobile.home.HomeFragment;
import cn.telretra.mobile.studing.StudyFragment;

import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.config.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.Collections;
import java.util.Locale;

public class ZzScreensScratchTest extends AppTestBase {
    @Test
    public void loginFlow() {
        LoginActivity a = start(LoginActivity.class);
        click(a.findViewById(R.id.loginBtn));
        assertEquals("请输入账号", toast());
        ((EditText) a.findViewById(R.id.loginAccount)).setText(ACCOUNT);
        click(a.findViewById(R.id.loginBtn));
        assertEquals("请输入密码", toast());
        ((EditText) a.findViewById(R.id.loginPassword)).setText("bad");
        click(a.findViewById(R.id.loginBtn));
        assertEquals("账号或密码错误", toast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.loginPassword)).setText(PASSWORD);
        click(a.findViewById(R.id.loginBtn));
        System.out.println("toast " + toast() + " finishing " + a.isFinishing());
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(SPUtils.isLogin(c));
        System.out.println("token=" + SPUtils.get(c, "token", "") + " scope=" + SPUtils.get(c, "userScope", "") + " base=" + Constant.BASE_URL + " uid=" + GlobalApplication.getInstance().getUid());
        assertNotNull(GlobalApplication.getInstance().loadUserInfo());
    }

    @Test
    public void changePwd() {
        login();
        ChangePwdActivity a = start(ChangePwdActivity.class);
        EditText o = a.findViewById(R.id.oldPwd), n = a.findViewById(R.id.newPwd), r = a.findViewById(R.id.repeatPwd);
        click(a.findViewById(R.id.changePwdBtn));
        assertEquals("请输入原密码", toast());
        o.setText("x"); n.setText("abc"); r.setText("abd");
        click(a.findViewById(R.id.changePwdBtn));
        assertEquals("两次输入的密码不一致", toast());
        r.setText("abc");
        click(a.findViewById(R.id.changePwdBtn));
        assertEquals("原密码错误", toast());
        o.setText(PASSWORD);
        click(a.findViewById(R.id.changePwdBtn));
        assertEquals("密码修改成功", toast());
        assertTrue(a.isFinishing());
        login(ACCOUNT, "abc");
        assertTrue(SPUtils.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void about() {
        AboutActivity a = start(AboutActivity.class);
        assertEquals("版本号：V1.2.3", ((TextView) a.findViewById(R.id.aboutVersion)).getText().toString());
        System.out.println("about url " + shadowOf((WebView) a.findViewById(R.id.aboutWebView)).getLastLoadedUrl());
    }

    @Test
    public void tabsAndLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(39.9); loc.setLongitude(116.3); loc.setTime(1000);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        Address addr = new Address(Locale.CHINA);
        addr.setLocality("北京市"); addr.setSubLocality("海淀区");
        ShadowGeocoder sg = (ShadowGeocoder) org.robolectric.shadow.api.Shadow.extract(new Geocoder(app));
        ShadowGeocoder.setFromLocation(Collections.singletonList(addr));
        MainActivity m = start(MainActivity.class);
        settle();
        System.out.println("address=" + SPUtils.get(app, "address", ""));
        click(m.findViewById(R.id.tab_mine));
        click(m.findViewById(R.id.tab_study));
        click(m.findViewById(R.id.tab_home));
        for (androidx_placeholder f : new androidx_placeholder[0]) {}
        for (android.support.v4.app.Fragment f : m.getSupportFragmentManager().getFragments())
            System.out.println(f.getClass().getSimpleName() + " hidden=" + f.isHidden());
        click(m.findViewById(R.id.tab_mine));
        click(m.findViewById(R.id.itemLayout_7));
        System.out.println("mine dialog shown");
    }
    static class androidx_placeholder {}
}
