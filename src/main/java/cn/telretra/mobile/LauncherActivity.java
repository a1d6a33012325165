/*
 * Splash screen that waits 2000 ms, then opens the guide on first launch and the main screen
 * otherwise. Before opening the main screen for a signed-in user, it replaces the default API base
 * URL with the one saved as "userScope". When no scope is saved, it signs the user out and shows
 * an expiry toast.
 */
package cn.telretra.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.kids.commonframe.base.BaseActivity;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.base.util.ToastUtil;
import com.kids.commonframe.config.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LauncherActivity extends BaseActivity {
    @ViewInject(R.id.launcher_bg)
    private ImageView launcherBg;

    private Handler handler = new Handler();
    private Runnable mainRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // The default base URL is set first, so requests use it unless a stored scope replaces it
        // in doFowardHandler.
        Constant.BASE_URL="https://api.app-service.example";
        mainRunnable=new Runnable() {
            @Override
            public void run() {
                doFowardHandler();
            }
        };
        // The runnable is kept in a field so onDestroy can remove this exact callback.
        handler.postDelayed(mainRunnable,2000);
    }

    private void doFowardHandler(){
        boolean isFirst = SPUtils.firstLaunch(this);
        if (isFirst) {
            Intent intent = new Intent(LauncherActivity.this, NavigationActivity.class);
            startActivity(intent);
        } else {
            if(SPUtils.isLogin(mContext)){
                String userScope = (String) SPUtils.get(LauncherActivity.this, "userScope", "");
                if(!TextUtils.isEmpty(userScope)){
                    Constant.BASE_URL = userScope;
                }else{
                    SPUtils.loginOut(this);
                    ToastUtil.show(LauncherActivity.this,"登录已过期,请重新登录");
                }
            }
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
        }
        // Both branches end here, so pressing back on the next screen does not return to the
        // splash.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash cancels the forward, so no screen opens after the user left.
        handler.removeCallbacks(mainRunnable);
    }
}
