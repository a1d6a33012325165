/*
 * Shows the live streams in a two-column grid with pull-to-refresh and load-more paging. Refresh
 * asks for page 1 and replaces the list, while load-more asks for the next page and appends it. A
 * failed load-more steps the page number back. FROM_START and FROM_END tag each request so that
 * its reply reaches the matching branch.
 */
package cn.telretra.mobile.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.LiveListResponse;
import cn.telretra.mobile.entity.LiveRequest;
import cn.telretra.mobile.view.LoadingEndView;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 直播列表界面
 */
public class LiveListActivity extends NetWorkActivity {
    @ViewInject(R.id.swipeLayout)
    private TwinklingRefreshLayout swipeLayout;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private LiveListAdapter adapter;
    private LoadingEndView footer;
    /**
     * The last requested page number as a string; it is null until the first request.
     */
    private String page;
    private int start = 1;

    /**
     * Request codes: FROM_START is a refresh that replaces the list, and FROM_END is a load-more
     * that appends.
     */
    private static final int FROM_START = 0;
    private static final int FROM_END = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_layout);
        setTitleText(true, "直播");
        setTitleLeftIcon(true, R.drawable.back_btn);
        ProgressLayout header = new ProgressLayout(mContext);
        header.setColorSchemeResources(R.color.base_color);
        swipeLayout.setHeaderView(header);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        adapter = new LiveListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        LiveSpacesItemDecoration itemDecoration = new LiveSpacesItemDecoration(mContext);
        recyclerView.addItemDecoration(itemDecoration);
        footer = new LoadingEndView(mContext);
        swipeLayout.setBottomView(footer);
        swipeLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                sendRequest(true);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // When the footer reports no more pages, no request is sent, and the load-more
                // spinner is closed after 500 ms.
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
        // Starting the refresh triggers onRefresh, which loads the first page.
        swipeLayout.startRefresh();
    }

    @OnClick({R.id.title_iv_left})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

    private void sendRequest(boolean isStart) {
        int type = isStart ? FROM_START : FROM_END;
        LiveRequest request = new LiveRequest();
        // A refresh, or a first call while page is null, gives "1". Otherwise the number goes up
        // by one, for example "2" becomes "3".
        page = isStart || page == null ? "1" : String.valueOf(Integer.parseInt(page) + 1);
        request.setPage(page);
        sendConnection("/live/get_list", request, type, false, LiveListResponse.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case FROM_START:
                swipeLayout.finishRefreshing();
                LiveListResponse response = (LiveListResponse) result;
                // setList drops the old entries, so a refresh shows only page 1.
                adapter.setList(response.getData());
                break;
            case FROM_END:
                swipeLayout.finishLoadmore();
                LiveListResponse moreResponse = (LiveListResponse) result;
                // The new page goes after the entries already shown.
                adapter.appendList(moreResponse.getData());
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        switch (where) {
            case FROM_START:
                swipeLayout.finishRefreshing();
                break;
            case FROM_END:
                // The failed page is asked for again by the next load-more.
                page = String.valueOf(Integer.parseInt(page) - 1);
                swipeLayout.finishLoadmore();
                break;
        }
        ToastUtil.show(mContext, errMsg);
    }
}
