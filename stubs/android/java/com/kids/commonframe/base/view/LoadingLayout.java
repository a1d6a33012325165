// Stand-in for the framework's LoadingLayout: the container a list screen declares around its content (a plain FrameLayout here; no caller drives its states).
package com.kids.commonframe.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LoadingLayout extends FrameLayout {
    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
