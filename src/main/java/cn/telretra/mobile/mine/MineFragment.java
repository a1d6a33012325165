/*
 * Fragment for the "mine" page that switches its header between a logged-in view (avatar, name,
 * phone, logout row) and a logged-out view with a tap-to-login prompt. The starting state comes
 * from SPUtils at creation, and later changes come from the framework's login and logout
 * callbacks, an EventBus UpdateUserInfo event, and the logout dialog. Menu rows open other
 * screens, and the contact row sends a network request. Its response comes back through onSuccess
 * tagged REQUEST_SYSTEM and shows a dialog that can dial the returned number.
 */
package cn.telretra.mobile.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telretra.mobile.ChangePwdActivity;
import cn.telretra.mobile.GlobalApplication;
import cn.telretra.mobile.LoginActivity;
import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.UserInfo;
import cn.telretra.mobile.home.NoticeListActivity;
import cn.telretra.mobile.mine.entity.SystemInfoData;
import cn.telretra.mobile.mine.entity.SystemInfoResult;
import cn.telretra.mobile.mine.entity.UpdateUserInfo;
import cn.telretra.mobile.tools.UserUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkFragment;
import com.kids.commonframe.base.bean.UserLoginEvent;
import com.kids.commonframe.base.bean.UserLogoutEvent;
import com.kids.commonframe.base.util.CommonUtils;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.base.util.img.FrecoFactory;
import com.kids.commonframe.base.view.CustomBottomDialog;
import com.kids.commonframe.base.view.CustomDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends NetWorkFragment {



     @ViewInject(R.id.mineHead)
     private SimpleDraweeView mineHead;


    @ViewInject(R.id.studentName)
    private TextView studentName;

    @ViewInject(R.id.studentPhone)
    private TextView studentPhone;

    @ViewInject(R.id.minePhone)
    private TextView clickLogin;

    /**
     * 退出登录布局
     */
    @ViewInject(R.id.itemLayout_6)
    private View logoutLayout;

    /**
     * Records which of the two header states was last applied; only setLoginStatus and
     * setLogoutStatus assign it.
     */
    boolean isLogin;

    /**
     * Passed as the where tag to sendConnection and matched again in onSuccess to tell which
     * request answered.
     */
    private final int REQUEST_SYSTEM = 1;
    /**
     * Matched against requestCode in onActivityResult.
     */
    private final int REQUEST_FACE_CHECK = 2;

    /**
     * The latest snapshot loaded from GlobalApplication, replaced on every call to setLoginStatus.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the persisted login flag so the header starts in the right state before any event
        // arrives.
        isLogin = SPUtils.isLogin(mContext);
        if (isLogin) {
            setLoginStatus();
        } else {
            setLogoutStatus();
        }
        initImmersion();
    }

    /**
    初始化沉浸式
     * Init immersion bar.
     */
    @Override
    protected void initImmersion() {
        super.initImmersion();
        // Asks for dark status-bar icons; init() has to come after the configuration calls for
        // them to be applied.
        mImmersionBar.statusBarDarkFont(true ,0.2f);
        mImmersionBar.init();
    }

    private void setLoginStatus() {
        isLogin = true;
        // If this returns null, the name and phone views keep their earlier text but are still
        // made visible below.
        userInfo = GlobalApplication.getInstance().loadUserInfo();
        if( userInfo != null){
            System.out.println( userInfo.getImage());
            // Loads the stored image address into the avatar view through the Fresco helper.
            FrecoFactory.getInstance(mContext).disPlay(mineHead, userInfo.getImage());

            studentName.setText( userInfo.getName());
            studentPhone.setText( userInfo.getPhone());

        }
        // The logout row is shown only in this state; setLogoutStatus hides it again and shows the
        // login prompt instead.
        logoutLayout.setVisibility(View.VISIBLE);
        studentName.setVisibility(View.VISIBLE);
        studentPhone.setVisibility(View.VISIBLE);
        clickLogin.setVisibility(View.GONE);
    }

    private void setLogoutStatus() {
        isLogin = false;
        // Replaces the avatar by passing the loader an empty address in place of the user's image.
        FrecoFactory.getInstance(mContext).disPlay(mineHead, "");
        clickLogin.setText("点击登录");
        // The listener checks the persisted flag again at click time, so if a login has happened
        // since, the tap does not open LoginActivity a second time.
        clickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.isLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        logoutLayout.setVisibility(View.GONE);
        studentName.setVisibility(View.GONE);
        studentPhone.setVisibility(View.GONE);
        clickLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case REQUEST_SYSTEM:
                SystemInfoResult infoResult = (SystemInfoResult) result;
                SystemInfoData info = infoResult.getData();
                // Declared final because the call-button listener below captures it.
                final String number = info.getEntity().getCompany_phone();
                // dialog is an inherited field that is configured again on every response before
                // show().
                dialog.setModel(2);
                dialog.setTitle("联系客服");
                dialog.setMessageGravity();
                dialog.setMessage(number);
                // Passing a null listener means the cancel button runs no extra action.
                dialog.setLeftBtnListener("取消", null);
                dialog.setRightBtnListener("呼叫", new CustomDialog.DialogListener() {
                    @Override
                    public void doClickButton(Button btn, CustomDialog dialog) {
                        CommonUtils.callNumber(mContext, number);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FACE_CHECK:
                    // Guards against a null intent, and the extra defaults to false when it is
                    // absent.
                    if (null != data && data.getBooleanExtra("scnaf_ok", false)) {
                        System.out.println("人脸验证成功");
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.itemLayout_1, R.id.itemLayout_2, R.id.itemLayout_3,
            R.id.itemLayout_4, R.id.itemLayout_6, R.id.itemLayout_7})
    public void doClickHandler(View view) {
        // Rows 1 to 3 open only when UserUtils.checkLogin returns true. Row 4 opens with no check,
        // row 6 asks before logging out, and row 7 starts the REQUEST_SYSTEM request.
        switch (view.getId()) {
            case R.id.itemLayout_1:
                // Declared in the first case and reused by the later ones, since all cases share
                // one switch scope.
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                if (UserUtils.checkLogin(intent, mContext)) startActivity(intent);
                break;
            case R.id.itemLayout_2:
                intent = new Intent(mContext, ChangePwdActivity.class);
                if (UserUtils.checkLogin(intent, mContext)) startActivity(intent);
                break;
            case R.id.itemLayout_3:
               intent = new Intent(mContext, NoticeListActivity.class);
                if (UserUtils.checkLogin(intent, mContext)) startActivity(intent);
                break;
            case R.id.itemLayout_4:
                intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.itemLayout_6:
                showLogoutDialog();
                break;
            case R.id.itemLayout_7:
                sendConnection("/common/get_system_info", REQUEST_SYSTEM, true, SystemInfoResult.class);
                break;
        }
    }

    @Override
    public void onUserLogin( UserLoginEvent userLoginEvent) {
        setLoginStatus();
    }

    @Override
    public void onUserLoginout() {
        setLogoutStatus();
    }

    /**
     * Runs on the main thread because it touches views; it reloads user info so edited details
     * appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UpdateUserInfo event) {
        setLoginStatus();
    }

    private void showLogoutDialog() {
        final CustomBottomDialog mLogoutDialog = new CustomBottomDialog(mContext);
        // One menu entry with key 0, which the click handler below matches against the clicked
        // view id.
        ArrayMap<Integer, String> menus = new ArrayMap<Integer, String>();
        menus.put(0, "退出登录");
        mLogoutDialog.addItemViews(menus);

        mLogoutDialog.setOnBottomDialogClick(new CustomBottomDialog.OnBottomDialogClick() {
            @Override
            public void onItemClick(View view) {
                switch (view.getId()) {
                    case 0:
                        // First the persisted login is cleared and the header is reset. Then the
                        // other subscribers are told through UserLogoutEvent, and finally the
                        // login screen opens.
                        SPUtils.loginOut(mContext);
                        setLogoutStatus();
                        EventBus.getDefault().post(new UserLogoutEvent());
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        break;
                }
                // Runs after the switch, so the dialog closes on any item click.
                mLogoutDialog.dismiss();
            }
        });

        mLogoutDialog.show();
    }
}
