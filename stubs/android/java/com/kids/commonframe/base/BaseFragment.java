// Stand-in for the framework's BaseFragment: inflates and binds createViewByLayoutId() in onCreate, fills the title bar, creates mImmersionBar, and turns login/logout events into onUserLogin/onUserLoginout.
package com.kids.commonframe.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.kids.commonframe.base.bean.UserLoginEvent;
import com.kids.commonframe.base.bean.UserLogoutEvent;
import com.lidroid.xutils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected View mRootView;
    protected ImmersionBar mImmersionBar;

    /** The fragment's layout. */
    protected abstract int createViewByLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** The view exists and is bound when this returns, so subclasses use it in their onCreate. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) mContext = getActivity();
        mRootView = LayoutInflater.from(mContext).inflate(createViewByLayoutId(), new FrameLayout(mContext), false);
        ViewUtils.inject(this, mRootView);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewParent parent = mRootView.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(mRootView);
        return mRootView;
    }

    public void setTitleText(boolean show, String text) {
        BaseActivity.fillTitle(mRootView, show, text);
    }

    /** Creates mImmersionBar; subclasses configure it and call init(). */
    protected void initImmersion() {
        mImmersionBar = ImmersionBar.with(this);
    }

    /** Runs when a UserLoginEvent is posted. */
    public void onUserLogin(UserLoginEvent event) {
    }

    /** Runs when a UserLogoutEvent is posted. */
    public void onUserLoginout() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserLoginEvent event) {
        onUserLogin(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogoutEvent(UserLogoutEvent event) {
        onUserLoginout();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
