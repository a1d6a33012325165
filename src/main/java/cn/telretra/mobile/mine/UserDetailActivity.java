/*
 * Shows the signed-in user's profile as a read-only screen. On creation it requests
 * "/userapi/get_info" and parses the reply as a UserInfoResult. When the reply arrives, it saves
 * the user through GlobalApplication, posts an UpdateUserInfo event on the default EventBus, and
 * fills nine labelled TextViews. A failed request only shows the error message as a toast.
 */
package cn.telretra.mobile.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telretra.mobile.GlobalApplication;
import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.UserInfo;
import cn.telretra.mobile.entity.UserInfoResult;
import cn.telretra.mobile.mine.entity.UpdateUserInfo;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;

public class UserDetailActivity extends NetWorkActivity {

    /**
     * Each view is bound to its layout id by the xUtils ViewInject annotation and shows one
     * labelled profile value.
     */
    @ViewInject(R.id.userInfoName)
    TextView userInfoName;
    @ViewInject(R.id.userInfoPhone)
    TextView userInfoPhone;
    @ViewInject(R.id.userInfoBirthdy)
    TextView userInfoBirthdy;
    @ViewInject(R.id.userInfoEmail)
    TextView userInfoEmail;
    @ViewInject(R.id.userInfoIdCard)
    TextView userInfoIdCard;
    @ViewInject(R.id.userInfoCompony)
    TextView userInfoCompony;
    @ViewInject(R.id.userInfoCad)
    TextView userInfoCad;
    @ViewInject(R.id.userInfoNumber)
    TextView userInfoNumber;
    @ViewInject(R.id.userInfoAddress)
    TextView userInfoAddress;

    /**
     * Request code passed to sendConnection and handed back as `where`, so onSuccess can route the
     * reply to the right branch.
     */
    private final static int REQUEST_USER_INFO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);
        setTitleText(true, "个人信息");
        setTitleLeftIcon(true, R.drawable.back_btn);

        loadUserInfo();
    }

    @OnClick(R.id.titleLeft)
    public void doBack(View v) {
        finish();
    }

    private void loadUserInfo() {
        // The reply is parsed into UserInfoResult and delivered to onSuccess with where equal to
        // REQUEST_USER_INFO.
        sendConnection("/userapi/get_info", null, REQUEST_USER_INFO, true, UserInfoResult.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case REQUEST_USER_INFO:
                UserInfoResult userInfoResult = (UserInfoResult) result;
                UserInfo userInfo = userInfoResult.getData();

                // 保存用户信息
                GlobalApplication.getInstance().saveUserInfo(userInfo);
                // The user is saved before this event is posted, so code reacting to
                // UpdateUserInfo can read the stored copy.
                EventBus.getDefault().post(new UpdateUserInfo());

                // String concatenation turns a null getter result into the literal text "null"
                // after the label.
                userInfoName.setText("姓名：" + userInfo.getName());
                userInfoPhone.setText("电话：" + userInfo.getPhone());
                userInfoBirthdy.setText("出生日期：" + userInfo.getBirth_date());
                userInfoEmail.setText("Email：" + userInfo.getEmail());
                userInfoIdCard.setText("身份证号：" + userInfo.getId_number());
                userInfoCompony.setText("所属企业/代理：" + userInfo.getEnterprise_name());
                userInfoCad.setText("从业资格证类别：" + userInfo.getEvaluation_type());
                userInfoNumber.setText("从业资格证号：" + userInfo.getVisa_info());
                userInfoAddress.setText("地址：" + userInfo.getAddress());

                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // On any failed request the text views keep whatever the layout gave them.
        ToastUtil.show(this, errMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
