// Stand-in for the framework's CustomBottomDialog: a menu at the bottom of the screen, one item per entry (view id = the entry's key) and a cancel item.
package com.kids.commonframe.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kids.commonframe.R;

public class CustomBottomDialog extends Dialog {

    public interface OnBottomDialogClick {
        void onItemClick(View view);
    }

    private final LinearLayout itemsLayout;
    private OnBottomDialogClick listener;

    public CustomBottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cf_bottom_dialog);
        itemsLayout = findViewById(R.id.cf_bottom_items);
        findViewById(R.id.cf_bottom_cancel).setOnClickListener(v -> dismiss());
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Adds one item per entry; the item's view id is the key, its text the value. */
    public void addItemViews(ArrayMap<Integer, String> items) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            TextView item = (TextView) inflater.inflate(R.layout.cf_bottom_item, itemsLayout, false);
            item.setId(items.keyAt(i));
            item.setText(items.valueAt(i));
            item.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(v);
                else dismiss();
            });
            itemsLayout.addView(item);
        }
    }

    public void setOnBottomDialogClick(OnBottomDialogClick listener) {
        this.listener = listener;
    }
}
