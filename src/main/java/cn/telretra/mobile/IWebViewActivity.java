package cn.telretra.mobile;

import com.kids.commonframe.base.WebViewActivity;

/**
 * The app's web page: the framework's WebViewActivity shows the intent's web_url under its
 * web_title.
 */
public class IWebViewActivity extends WebViewActivity {
}
