// Stand-in for the framework's ImageUtils: copies a stream into a file.
package com.kids.commonframe.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    /** Copies in to dest (creating its folder) and closes both streams. */
    public static void copyFile(InputStream in, File dest) throws IOException {
        File dir = dest.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (InputStream is = in; OutputStream os = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
        }
    }
}
