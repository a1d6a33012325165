// Stand-in for the framework's network layer: form POST of a request object to the server, Gson reply, callbacks on the main thread, progress dialog; shared by NetWorkActivity and NetWorkFragment.
package com.kids.commonframe.base.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.config.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpCall {

    public interface Callback {
        void onSuccess(BaseEntity result, int where);

        void onFailure(String errMsg, BaseEntity result, int where);
    }

    private static final String TAG = "HttpCall";
    private static final Gson GSON = new Gson();
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpCall");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final Callback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ProgressDialog progress;
    private int progressCount;
    private String hint = "加载中...";
    private boolean closed;

    public HttpCall(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Requests whose HTTP exchange has not finished yet (all screens). When it is 0, every
     * reply is already queued on the main looper.
     */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    /** The base URL: system property app.base.url, else env APP_BASE_URL, else Constant.BASE_URL. */
    public static String baseUrl() {
        String base = System.getProperty("app.base.url");
        if (TextUtils.isEmpty(base)) base = System.getenv("APP_BASE_URL");
        if (TextUtils.isEmpty(base)) base = Constant.BASE_URL;
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /** Posts request's fields (+ stored token) to base + path; may be called from any thread. */
    public void send(final String path, final Object request, final int where, final boolean showDialog,
                     final Class<? extends BaseEntity> cls) {
        if (Looper.myLooper() == Looper.getMainLooper()) start(path, request, where, showDialog, cls);
        else main.post(() -> start(path, request, where, showDialog, cls));
    }

    /** Stops callbacks (the screen is gone) and closes the progress dialog. */
    public void close() {
        closed = true;
        progressCount = 0;
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    private void start(String path, Object request, final int where, final boolean showDialog,
                       final Class<? extends BaseEntity> cls) {
        if (closed) return;
        if (showDialog) showProgress();
        final String url = path.startsWith("http") ? path : baseUrl() + (path.startsWith("/") ? "" : "/") + path;
        final String body = form(request, (String) SPUtils.get(context, "token", ""));
        IN_FLIGHT.incrementAndGet();
        POOL.execute(() -> {
            BaseEntity entity = null;
            String error = null;
            try {
                String json = post(url, body);
                try {
                    entity = GSON.fromJson(json, cls);
                } catch (RuntimeException e) {
                    Log.w(TAG, url + ": bad reply " + json, e);
                }
                if (entity == null) error = "数据解析失败";
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, url + ": " + e);
                error = "网络连接失败";
            }
            final BaseEntity result = entity;
            final String failure = error;
            try {
                main.post(() -> deliver(where, showDialog, result, failure));
            } finally {
                IN_FLIGHT.decrementAndGet();
            }
        });
    }

    private void deliver(int where, boolean showDialog, BaseEntity result, String error) {
        if (showDialog) hideProgress();
        if (closed) return;
        if (error != null) callback.onFailure(error, null, where);
        else if (result.getCode() == 0) callback.onSuccess(result, where);
        else callback.onFailure(result.getMsg(), result, where);
    }

    private void showProgress() {
        progressCount++;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (progress == null) {
            progress = new ProgressDialog(context);
            progress.setCanceledOnTouchOutside(false);
        }
        progress.setMessage(hint);
        if (!progress.isShowing()) progress.show();
    }

    private void hideProgress() {
        if (progressCount > 0 && --progressCount == 0 && progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /** The request's non-null fields (its class and superclasses) and the token, form-encoded. */
    static String form(Object request, String token) {
        StringBuilder sb = new StringBuilder();
        boolean hasToken = false;
        for (Class<?> c = request == null ? null : request.getClass(); c != null && c != Object.class;
             c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                Object value;
                try {
                    f.setAccessible(true);
                    value = f.get(request);
                } catch (Exception e) {
                    continue;
                }
                if (value == null) continue;
                if ("token".equals(f.getName())) hasToken = true;
                add(sb, f.getName(), String.valueOf(value));
            }
        }
        if (!hasToken && !TextUtils.isEmpty(token)) add(sb, "token", token);
        return sb.toString();
    }

    private static void add(StringBuilder sb, String key, String value) {
        try {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            c.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream os = c.getOutputStream()) {
                os.write(bytes);
            }
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            c.disconnect();
        }
    }
}
