// Stand-in for the Baidu map SDK's SDKInitializer: the map SDK is a device service, so this only logs that it did nothing.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {
    public static void initialize(Context context) {
        Log.i("SDKInitializer", "map SDK stand-in: nothing to initialize");
    }
}
