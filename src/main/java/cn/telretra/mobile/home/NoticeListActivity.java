/*
 * Shows notices page by page, with pull-to-refresh and load-more. start holds the 1-based page
 * number: a refresh resets it to 1 and replaces the adapter's rows, and a load-more raises it and
 * appends the rows. A failed load-more lowers it again. The footer's hasMore flag decides whether
 * load-more sends a request. onResume starts a refresh, so the list is reloaded whenever the
 * screen comes back to the front, for example after a detail screen closes.
 */
package cn.telretra.mobile.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.CommonRequest;
import cn.telretra.mobile.entity.NoticeListResponse;
import cn.telretra.mobile.view.LoadingEndView;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.CommonUtils;
import com.kids.commonframe.base.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NoticeListActivity extends NetWorkActivity {
    private static final int FROM_START= 0;
    private static final int FROM_END = 1;
    /**
     * This is the page size sent to the server, and also the test for more pages: a page with
     * fewer than 10 notices is treated as the last one.
     */
    private static final int SIZE = 10;

    private LoadingEndView footer;
    private NoticeAdapter adapter;
    /**
     * Trace: a refresh sets it to 1, and two load-mores then ask for pages 2 and 3. If page 3
     * fails, it drops back to 2, so the next load-more asks for 3 again.
     */
    private int start = 1;

    @ViewInject(R.id.swipeLayout)
    private TwinklingRefreshLayout swipeLayout;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_layout);
        setTitleText(true,"公告");
        setTitleLeftIcon(true,R.drawable.back_btn);

        ProgressLayout header = new ProgressLayout(mContext);
        header.setColorSchemeResources(R.color.base_color);
        swipeLayout.setHeaderView(header);

        adapter = new NoticeAdapter(mContext);
        LinearLayoutManager mgr = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);
        ListItemDecoration itemDecoration = new ListItemDecoration(CommonUtils.dip2px(mContext, 9));
        recyclerView.addItemDecoration(itemDecoration);

        footer = new LoadingEndView(mContext);
        swipeLayout.setBottomView(footer);

        swipeLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                sendRequest(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // With no more pages no request is sent, but the layout still waits for
                // finishLoadmore. It is called after 500 ms so the loading footer closes.
                if (footer.isHasMore()) {
                    sendRequest(false);
                } else {
                    footer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.finishLoadmore();
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        swipeLayout.startRefresh();
    }

    private void sendRequest(boolean isStart) {
        // The where code tells the callbacks whether a response belongs to a refresh or to a
        // load-more.
        int type = isStart ? FROM_START :FROM_END;
        start = isStart ? 1 : start+1;
        CommonRequest request = new CommonRequest();
        // Page number and size are sent as decimal strings, for example "3" and "10".
        request.setPindex(""+start);
        request.setPsize("" + SIZE);
        sendConnection("/notice/get_list", request, type, false, NoticeListResponse.class);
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

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // Each case ends only the animation that started the request, so the refresh header or the
        // load-more footer does not stay spinning.
        switch (where) {
            case FROM_START:
                swipeLayout.finishRefreshing();
                break;
            case FROM_END:
                // The failed page is asked for again by the next load-more.
                start--;
                swipeLayout.finishLoadmore();
                break;
        }
        ToastUtil.show(mContext, errMsg);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case FROM_START:
                swipeLayout.finishRefreshing();
                NoticeListResponse response = (NoticeListResponse) result;
                // A refresh starts again from page 1, so it also re-arms load-more.
                footer.setHasMore(response.getData().getNotice_list().size() >= SIZE);
                adapter.setList(response.getData().getNotice_list());
                break;
            case FROM_END:
                swipeLayout.finishLoadmore();
                NoticeListResponse moreResponse = (NoticeListResponse) result;
                // Rows are appended before the check. So when the last page has exactly 10
                // notices, one more load-more fetches an empty page, and only then is hasMore set
                // to false.
                adapter.appendList(moreResponse.getData().getNotice_list());
                if (moreResponse.getData().getNotice_list().size() <  SIZE) {
                    footer.setHasMore(false);
                }
                break;
        }
    }

    private Handler mHandler = new Handler() {

    };
}
