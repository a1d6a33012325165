/*
 * Checks the account and password fields and posts them to /userapi/login as a LoginRequest. On
 * the REQUEST_LOGIN reply it saves the session and closes the screen. Failures only toast the
 * message they carry and leave the fields as typed.
 */
package cn.telretra.mobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.telretra.mobile.entity.LoginRequest;
import cn.telretra.mobile.entity.LoginResult;
import cn.telretra.mobile.entity.UserInfo;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.bean.UserLoginEvent;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.base.util.ToastUtil;
import com.kids.commonframe.config.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录: on success the user, "token", "userScope" and the login flag are stored and
 * UserLoginEvent is posted so the tabs refresh.
 */
public class LoginActivity extends NetWorkActivity {
    private static final int REQUEST_LOGIN = 1;

    @ViewInject(R.id.loginAccount)
    private EditText loginAccount;
    @ViewInject(R.id.loginPassword)
    private EditText loginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleText(true, "登录");
        setTitleLeftIcon(true, R.drawable.back_btn);
    }

    @OnClick(R.id.loginBtn)
    public void doLogin(View view) {
        // The account is trimmed but the password is not, so " bob " is sent as "bob" while spaces
        // in a password are kept.
        String account = loginAccount.getText().toString().trim();
        String password = loginPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(mContext, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(mContext, "请输入密码");
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setAccount(account);
        request.setPassword(password);
        sendConnection("/userapi/login", request, REQUEST_LOGIN, true, LoginResult.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case REQUEST_LOGIN:
                // The cast holds because this tag was sent with LoginResult.class as the reply
                // type. The data and its user are read without checks, so a successful reply is
                // expected to carry both.
                LoginResult.DataBean data = ((LoginResult) result).getData();
                UserInfo user = data.getUser();
                GlobalApplication.getInstance().saveUserInfo(user);
                SPUtils.put(mContext, "token", data.getToken());
                SPUtils.put(mContext, "userScope", data.getUserScope());
                SPUtils.setLogin(mContext, true);
                // Switching BASE_URL here, besides storing userScope, makes the very next request
                // in this run use the user's scope without waiting for a relaunch.
                Constant.BASE_URL = data.getUserScope();
                // The uid comes from the user's id_number, not from a separate id field.
                GlobalApplication.getInstance().setUid(user.getId_number());
                // The event is posted only after the user, token, scope and login flag are all
                // stored, so subscribers that react to it read the new session rather than the old
                // one.
                EventBus.getDefault().post(new UserLoginEvent());
                ToastUtil.show(mContext, "登录成功");
                finish();
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        ToastUtil.show(mContext, errMsg);
    }
}
