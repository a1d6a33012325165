/*
 * Fetches the detail of one notice from the server and shows its HTML body in a WebView. onCreate
 * reads the "nid" string extra that NoticeAdapter sets and sends the request at once. The
 * NetWorkActivity base passes the result back to onSuccess or onFailure, tagged with the request
 * code FROM_DETAIL.
 */
package cn.telretra.mobile.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.NoticeDetailRequest;
import cn.telretra.mobile.entity.NoticeDetailResponse;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NoticeDetailActivity extends NetWorkActivity {
    private static final int FROM_DETAIL= 0;
    private String nId;

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail_layout);
        setTitleText(true, "公告详情");
        setTitleLeftIcon(true, R.drawable.back_btn);

        nId = getIntent().getStringExtra("nid");
        sendRequest();
    }

    @OnClick({
            R.id.title_iv_left,
    })
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

    private void sendRequest() {
        NoticeDetailRequest request = new NoticeDetailRequest();
        request.setNotice_id(nId);
        // FROM_DETAIL is the where code that the callbacks receive back, so onSuccess can tell
        // which response has arrived.
        sendConnection("/notice/get_detail", request, FROM_DETAIL, true, NoticeDetailResponse.class);
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // On failure the message is only shown as a toast, and the WebView stays empty.
        ToastUtil.show(mContext, errMsg);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case FROM_DETAIL:
                NoticeDetailResponse response = (NoticeDetailResponse) result;
                // The content type declares UTF-8 so the page text is decoded in that charset.
                webView.loadData(response.getData().getContext(), "text/html; charset=UTF-8", null);
                break;
        }
    }
}
