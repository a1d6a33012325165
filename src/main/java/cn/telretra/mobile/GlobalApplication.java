/*
 * Process-wide application object. onCreate stores the singleton and starts the Baidu map SDK, the
 * Fresco image pipeline and FileDownloader, so other code can use them. It also caches the
 * signed-in user and uid, which are saved through SPUtils under the key "userInfo"; getUid loads
 * them from that store on first use.
 */
package cn.telretra.mobile;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.telretra.mobile.entity.UserInfo;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.base.util.img.ImagePipelineConfigFactory;
import com.liulishuo.filedownloader.FileDownloader;

public class GlobalApplication extends MultiDexApplication {
    private static GlobalApplication instance;
    private UserInfo mUserInfo; //全局用户信息
    private String uid;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        Fresco.initialize(this,
                ImagePipelineConfigFactory
                        .getImagePipelineConfig(this));
        FileDownloader.init(GlobalApplication.this);
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    /**
     * A null read means nothing is stored, so SPUtils.loginOut clears the session and null is
     * returned; uid keeps whatever value it had.
     */
    public UserInfo loadUserInfo() {
        mUserInfo = (UserInfo) SPUtils.readObject(GlobalApplication.this, "userInfo");
        if (mUserInfo != null){
            uid =  mUserInfo.getId_number();
        }else {
            SPUtils.loginOut(instance);
        }
        return mUserInfo;
    }

    public String getUid() {
        // A null or empty uid triggers a reload; if nothing is stored, the earlier value comes
        // back unchanged.
        if(TextUtils.isEmpty(uid)){
            loadUserInfo();
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * A null user leaves the cached user in place but is still passed to the store; uid is not
     * updated here.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            this.mUserInfo = userInfo;
        }

        SPUtils.saveObject(GlobalApplication.this, "userInfo",
                userInfo);
    }
}
