// Stand-in for the framework's WebViewActivity: shows the WEB_URL page in a WebView under the WEB_TITLE title (or the page's own title).
package com.kids.commonframe.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kids.commonframe.R;

public class WebViewActivity extends BaseActivity {
    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_web_layout);
        webView = findViewById(R.id.cf_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        final String title = getIntent().getStringExtra(WEB_TITLE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) setTitleText(true, pageTitle);
            }
        });
        setTitleText(true, title);
        setTitleLeftIcon(true, R.drawable.cf_ic_back);
        loadUrl(getIntent().getStringExtra(WEB_URL));
    }

    /** Loads url in the page's WebView; nothing for an empty url. */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
