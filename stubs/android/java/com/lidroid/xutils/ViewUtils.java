// Stand-in for xUtils 2's ViewUtils: binds @ViewInject fields and @OnClick methods of a holder by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Binds an activity against its window's view tree (call after setContentView). */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Fills the holder's @ViewInject fields with root.findViewById(id) (ids not found are left
     * as they are) and sets its @OnClick methods as click listeners, walking up the class
     * hierarchy until the platform's classes.
     */
    public static void inject(final Object holder, View root) {
        for (Class<?> c = holder.getClass(); c != null && !isPlatform(c.getName()); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = root.findViewById(vi.value());
                if (v == null) continue;
                if (!f.getType().isInstance(v)) {
                    throw new IllegalStateException("@ViewInject " + c.getName() + "." + f.getName()
                            + ": " + v.getClass().getName() + " is not a " + f.getType().getName());
                }
                try {
                    f.setAccessible(true);
                    f.set(holder, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) continue;
                m.setAccessible(true);
                View.OnClickListener l = v -> invoke(holder, m, v);
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v != null) v.setOnClickListener(l);
                }
            }
        }
    }

    private static void invoke(Object holder, Method m, View v) {
        try {
            if (m.getParameterTypes().length == 0) m.invoke(holder);
            else m.invoke(holder, v);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isPlatform(String name) {
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("androidx.");
    }
}
