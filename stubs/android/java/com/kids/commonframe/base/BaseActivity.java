// Stand-in for the framework's BaseActivity: binds @ViewInject/@OnClick after setContentView, fills the common_title bar, and registers with EventBus when the class subscribes.
package com.kids.commonframe.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kids.commonframe.R;
import com.lidroid.xutils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class BaseActivity extends FragmentActivity {
    protected Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSubscriber(getClass()) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewUtils.inject(this);
    }

    /** Shows (or hides) text in the title bar's title_tv_center. */
    public void setTitleText(boolean show, String text) {
        fillTitle(getWindow().getDecorView(), show, text);
    }

    /** Shows (or hides) the title bar's left icon; unless the screen set its own click, it goes back. */
    public void setTitleLeftIcon(boolean show, int resId) {
        ImageView iv = findViewById(R.id.title_iv_left);
        if (iv == null) return;
        iv.setVisibility(show ? View.VISIBLE : View.GONE);
        if (resId != 0) iv.setImageResource(resId);
        if (!iv.hasOnClickListeners()) iv.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    static void fillTitle(View root, boolean show, String text) {
        TextView tv = root == null ? null : (TextView) root.findViewById(R.id.title_tv_center);
        if (tv == null) return;
        tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tv.setText(text);
    }

    /** Whether EventBus would accept the class: a public @Subscribe method in it or an app superclass. */
    static boolean hasSubscriber(Class<?> c) {
        for (; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(Subscribe.class) && Modifier.isPublic(m.getModifiers())
                            && !Modifier.isStatic(m.getModifiers())) return true;
                }
            } catch (LinkageError e) {
                // a class whose members cannot all be loaded: EventBus would skip it too
            }
        }
        return false;
    }
}
