package cn.telretra.mobile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.config.Constant;

import java.util.List;
import java.util.Locale;

/**
 * Readies the request address before a home request and stores the device's place name under
 * "address".
 */
public class LocationRequestManager {
    private static LocationRequestManager instance;

    public interface UrlStatusListener {
        void onReadySetUrl(boolean isSuccess);
    }

    public static synchronized LocationRequestManager getInstance() {
        if (instance == null) {
            instance = new LocationRequestManager();
        }
        return instance;
    }

    /**
     * While logged in the stored userScope becomes the base URL, as in LauncherActivity. The last
     * known location is turned into a place name on a worker thread; the listener is called on the
     * main thread in every case, with false when no place name could be found.
     */
    public void validateRequestUrl(Context context, final UrlStatusListener listener) {
        final Context ctx = context.getApplicationContext();
        if (SPUtils.isLogin(ctx)) {
            String userScope = (String) SPUtils.get(ctx, "userScope", "");
            if (!TextUtils.isEmpty(userScope)) {
                Constant.BASE_URL = userScope;
            }
        }
        final Location location = getLastLocation(ctx);
        if (location == null) {
            reply(listener, false);
            return;
        }
        final Geocoder coder = new Geocoder(ctx, Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = getPlaceName(coder, location);
                if (!TextUtils.isEmpty(address)) {
                    SPUtils.put(ctx, "address", address);
                }
                reply(listener, !TextUtils.isEmpty(address));
            }
        }).start();
    }

    private void reply(final UrlStatusListener listener, final boolean isSuccess) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReadySetUrl(isSuccess);
            }
        });
    }

    /**
     * The newest fix over the enabled providers; null without a location permission or a fix.
     */
    private Location getLastLocation(Context ctx) {
        if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * City and district (e.g. 北京市海淀区), else the first address line; null when unknown.
     */
    private String getPlaceName(Geocoder coder, Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Address a = list.get(0);
            String name = (a.getLocality() == null ? "" : a.getLocality())
                    + (a.getSubLocality() == null ? "" : a.getSubLocality());
            if (name.isEmpty() && a.getMaxAddressLineIndex() >= 0) {
                name = a.getAddressLine(0);
            }
            return name;
        } catch (Exception e) {
            return null;
        }
    }
}
