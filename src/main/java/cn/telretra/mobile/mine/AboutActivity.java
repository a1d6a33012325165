/*
 * onCreate shows the title, back icon and version name, then asks /common/get_help_url for the
 * help page. onSuccess loads the returned address into the WebView. REQUEST_HELP tags the call so
 * the shared callbacks can tell its answer apart. A failure only shows the error text as a toast.
 */
package cn.telretra.mobile.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.telretra.mobile.BuildConfig;
import cn.telretra.mobile.R;
import cn.telretra.mobile.mine.entity.HelperResult;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于: the version name and the help page whose address the server gives.
 */
public class AboutActivity extends NetWorkActivity {
    private static final int REQUEST_HELP = 1;

    @ViewInject(R.id.aboutVersion)
    private TextView aboutVersion;
    @ViewInject(R.id.aboutWebView)
    private WebView aboutWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleText(true, "关于");
        setTitleLeftIcon(true, R.drawable.back_btn);
        aboutVersion.setText("版本号：" + BuildConfig.VERSION_NAME);
        // With a plain WebViewClient set, the help page's links load inside this WebView rather
        // than in another app.
        aboutWebView.setWebViewClient(new WebViewClient());
        sendConnection("/common/get_help_url", REQUEST_HELP, true, HelperResult.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case REQUEST_HELP:
                // The cast holds because HelperResult.class was passed with this request code. A
                // null data field or address would fail here.
                aboutWebView.loadUrl(((HelperResult) result).getData().getHelp_url());
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        ToastUtil.show(mContext, errMsg);
    }
}
