// Stand-in for the framework's SPUtils: typed SharedPreferences values, Serializable objects (Base64), the login flag and the first-launch mark.
package com.kids.commonframe.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class SPUtils {
    private static final String FILE = "cf_prefs";
    private static final String KEY_LOGIN = "cf_is_login";
    private static final String KEY_LAUNCHED = "cf_launched";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Boolean, Long or Float (others as their toString); null removes the key. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = sp(context).edit();
        if (value == null) e.remove(key);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value.toString());
        e.apply();
    }

    /** Reads the key as the type of defaultValue (a String when defaultValue is null). */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences p = sp(context);
        if (defaultValue instanceof Integer) return p.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return p.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long) return p.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return p.getFloat(key, (Float) defaultValue);
        return p.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** Saves a Serializable object; null or "" removes the key. */
    public static void saveObject(Context context, String key, Object obj) {
        if (obj == null || "".equals(obj)) {
            sp(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            sp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            Log.w("SPUtils", "cannot save " + key, e);
        }
    }

    /** The object saved under key, or null. */
    public static Object readObject(Context context, String key) {
        String s = sp(context).getString(key, null);
        if (s == null || s.isEmpty()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP))) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, SPUtils.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        }) {
            return in.readObject();
        } catch (Exception e) {
            Log.w("SPUtils", "cannot read " + key, e);
            return null;
        }
    }

    public static boolean isLogin(Context context) {
        return sp(context).getBoolean(KEY_LOGIN, false);
    }

    public static void setLogin(Context context, boolean login) {
        sp(context).edit().putBoolean(KEY_LOGIN, login).apply();
    }

    /** Clears the login flag, the token and the saved user. */
    public static void loginOut(Context context) {
        sp(context).edit().remove(KEY_LOGIN).remove("token").remove("userInfo").apply();
    }

    /** True on the first call after install, false afterwards. */
    public static boolean firstLaunch(Context context) {
        SharedPreferences p = sp(context);
        if (p.getBoolean(KEY_LAUNCHED, false)) return false;
        p.edit().putBoolean(KEY_LAUNCHED, true).apply();
        return true;
    }
}
