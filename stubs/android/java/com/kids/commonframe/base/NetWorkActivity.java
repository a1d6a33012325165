// Stand-in for the framework's NetWorkActivity: sendConnection through HttpCall with onSuccess/onFailure on the main thread, a progress hint and a reusable CustomDialog.
package com.kids.commonframe.base;

import android.os.Bundle;

import com.kids.commonframe.base.net.HttpCall;
import com.kids.commonframe.base.view.CustomDialog;

public abstract class NetWorkActivity extends BaseActivity implements HttpCall.Callback {
    protected CustomDialog dialog;
    private HttpCall http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new CustomDialog(this);
        http = new HttpCall(this, this);
    }

    /** The text of the progress dialog of the next showDialog requests. */
    public void setIProgressDialogHint(String hint) {
        http.setHint(hint);
    }

    public void sendConnection(String path, Object request, int where, boolean showDialog,
                               Class<? extends BaseEntity> cls) {
        http.send(path, request, where, showDialog, cls);
    }

    public void sendConnection(String path, int where, boolean showDialog, Class<? extends BaseEntity> cls) {
        http.send(path, null, where, showDialog, cls);
    }

    /** A reply with code 0, parsed into the class given to sendConnection. */
    public abstract void onSuccess(BaseEntity result, int where);

    /** A failed connection (result null) or a reply with another code (its msg and the parsed reply). */
    public abstract void onFailure(String errMsg, BaseEntity result, int where);

    @Override
    protected void onDestroy() {
        if (http != null) http.close();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }
}
