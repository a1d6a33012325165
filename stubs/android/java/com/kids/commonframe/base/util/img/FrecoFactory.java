// Stand-in for the framework's FrecoFactory: shows an image url in a Fresco SimpleDraweeView.
package com.kids.commonframe.base.util.img;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrecoFactory {
    private static FrecoFactory instance;

    public static synchronized FrecoFactory getInstance(Context context) {
        if (instance == null) instance = new FrecoFactory();
        return instance;
    }

    /** A null or empty url clears the view. */
    public void disPlay(SimpleDraweeView view, String url) {
        if (view == null) return;
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
