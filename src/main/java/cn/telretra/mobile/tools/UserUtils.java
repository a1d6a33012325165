package cn.telretra.mobile.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.telretra.mobile.LoginActivity;

import com.kids.commonframe.base.util.SPUtils;

public class UserUtils {

    /**
     * Login gate: true when logged in. Otherwise it opens LoginActivity and returns false, and the
     * caller does not start the intent.
     */
    public static boolean checkLogin(Intent intent, Context context) {
        if (SPUtils.isLogin(context)) {
            return true;
        }
        Intent login = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(login);
        return false;
    }
}
