// Stand-in for the framework's CustomDialog: a title, a message and one or two buttons; a button runs its listener and closes the dialog.
package com.kids.commonframe.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kids.commonframe.R;

public class CustomDialog extends Dialog {

    public interface DialogListener {
        void doClickButton(Button btn, CustomDialog dialog);
    }

    private final TextView titleTv;
    private final TextView messageTv;
    private final Button leftBtn;
    private final Button rightBtn;
    private DialogListener leftListener;
    private DialogListener rightListener;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cf_dialog);
        titleTv = findViewById(R.id.cf_dialog_title);
        messageTv = findViewById(R.id.cf_dialog_message);
        leftBtn = findViewById(R.id.cf_dialog_left);
        rightBtn = findViewById(R.id.cf_dialog_right);
        leftBtn.setOnClickListener(v -> click(leftBtn, leftListener));
        rightBtn.setOnClickListener(v -> click(rightBtn, rightListener));
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void click(Button btn, DialogListener listener) {
        if (listener != null) listener.doClickButton(btn, this);
        dismiss();
    }

    /** 1: the right button alone; 2 (the default): both buttons. */
    public void setModel(int model) {
        leftBtn.setVisibility(model == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
    }

    /** Centres the message. */
    public void setMessageGravity() {
        messageTv.setGravity(Gravity.CENTER);
    }

    public void setLeftBtnListener(String text, DialogListener listener) {
        leftBtn.setText(text);
        leftListener = listener;
    }

    public void setRightBtnListener(String text, DialogListener listener) {
        rightBtn.setText(text);
        rightListener = listener;
    }
}
