// Stand-in for the framework's NetWorkFragment: the fragment side of NetWorkActivity (sendConnection through HttpCall, onSuccess/onFailure, progress hint, CustomDialog).
package com.kids.commonframe.base;

import android.os.Bundle;

import com.kids.commonframe.base.net.HttpCall;
import com.kids.commonframe.base.view.CustomDialog;

public abstract class NetWorkFragment extends BaseFragment implements HttpCall.Callback {
    protected CustomDialog dialog;
    private HttpCall http;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new CustomDialog(mContext);
        http = new HttpCall(mContext, this);
    }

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

    public abstract void onSuccess(BaseEntity result, int where);

    public abstract void onFailure(String errMsg, BaseEntity result, int where);

    @Override
    public void onDestroy() {
        if (http != null) http.close();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }
}
