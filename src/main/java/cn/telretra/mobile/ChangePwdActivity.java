/*
 * Checks the three password fields on the page and then posts the old and new passwords as a
 * ChangePwdRequest. A reply tagged REQUEST_CHANGE shows a success toast and closes the screen. Any
 * failure only shows the message it carries.
 */
package cn.telretra.mobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.telretra.mobile.entity.ChangePwdRequest;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改密码: the server checks the old password.
 */
public class ChangePwdActivity extends NetWorkActivity {
    /**
     * This tag is passed to sendConnection and matched again in onSuccess, so the reply can be
     * told apart from others.
     */
    private static final int REQUEST_CHANGE = 1;

    @ViewInject(R.id.oldPwd)
    private EditText oldPwd;
    @ViewInject(R.id.newPwd)
    private EditText newPwd;
    @ViewInject(R.id.repeatPwd)
    private EditText repeatPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setTitleText(true, "修改密码");
        setTitleLeftIcon(true, R.drawable.back_btn);
    }

    @OnClick(R.id.changePwdBtn)
    public void doChange(View view) {
        // Neither password is trimmed, so spaces typed around them are sent as part of the
        // password.
        String oldStr = oldPwd.getText().toString();
        String newStr = newPwd.getText().toString();
        // Checks run in the order old, new, repeat, and the first one that fails toasts and
        // returns. No request leaves with an empty field or with a new password that differs from
        // the repeat, e.g. new "b" and repeat "b " stops at the mismatch toast.
        if (TextUtils.isEmpty(oldStr)) {
            ToastUtil.show(mContext, "请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newStr)) {
            ToastUtil.show(mContext, "请输入新密码");
            return;
        }
        if (!newStr.equals(repeatPwd.getText().toString())) {
            ToastUtil.show(mContext, "两次输入的密码不一致");
            return;
        }
        ChangePwdRequest request = new ChangePwdRequest();
        request.setOld_password(oldStr);
        request.setNew_password(newStr);
        sendConnection("/userapi/change_pwd", request, REQUEST_CHANGE, true, BaseEntity.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case REQUEST_CHANGE:
                ToastUtil.show(mContext, "密码修改成功");
                finish();
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // The screen stays open with its fields filled, so the user can correct them and tap
        // again.
        ToastUtil.show(mContext, errMsg);
    }
}
