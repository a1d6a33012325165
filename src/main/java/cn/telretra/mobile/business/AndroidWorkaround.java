package cn.telretra.mobile.business;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps an activity's content above the on-screen navigation bar on devices that show one.
 */
public class AndroidWorkaround {
    private final View content;
    private int lastHeight;

    /**
     * True when the device shows a navigation bar: the platform's config_showNavigationBar when it
     * has one, else no permanent menu key and no hardware back key.
     */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(activity).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * On every layout pass, sets content's height so that it ends where the window's visible frame
     * ends (above the navigation bar).
     */
    public static void assistActivity(View content) {
        if (content != null) {
            new AndroidWorkaround(content);
        }
    }

    private AndroidWorkaround(View content) {
        this.content = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int height = frame.bottom - location[1];
        if (height > 0 && height != lastHeight) {
            lastHeight = height;
            ViewGroup.LayoutParams params = content.getLayoutParams();
            if (params != null) {
                params.height = height;
                content.requestLayout();
            }
        }
    }
}
