package cn.telretra.mobile.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: Robolectric leaves ApplicationInfo.nativeLibraryDir null, so the real SoLoader.init
 * (called by Fresco.initialize) fails. Nothing native is loaded on the JVM: init does nothing.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }
}
