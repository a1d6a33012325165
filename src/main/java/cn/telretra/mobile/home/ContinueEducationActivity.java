/*
 * Shows a paged list of courses for one education type, chosen by matching the "title" extra
 * against the EduType labels. That match gives both the list URL used here and the index passed on
 * to ClassDetailActivity. Pull-to-refresh asks for page 1 and replaces the list, and load-more
 * asks for the next page and appends it. start and maxPage track the current page and the page
 * count, which is read from the first item on each refresh. startRefresh at the end of onCreate
 * starts the first load through the refresh listener.
 */
package cn.telretra.mobile.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.CourseBean;
import cn.telretra.mobile.entity.EduClassResponse;
import cn.telretra.mobile.entity.EduRequest;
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

public class ContinueEducationActivity extends NetWorkActivity implements EducationAdapter.EducationOnItemListener {

    @ViewInject(R.id.swipeLayout)
    private TwinklingRefreshLayout swipeLayout;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;


    private LoadingEndView footer;
    private EducationAdapter adapter;
    /**
     * From the "title" extra; it is the screen title and also the lookup key for EduType.
     */
    private String title;
    /**
     * Null when the title matches no EduType label, and then requests are sent with a null URL.
     */
    private String currentUrl;



    @Override
    public void onItemClick(String cid, int position) {
        Intent intent = new Intent(mContext, ClassDetailActivity.class);
        // getIndexByType gives 0 for an unmatched title. Indices 0, 1 and 2 line up with the xj,
        // aq and taxi entries of ClassDetailActivity.EduType.
        intent.putExtra("which", EduType.getIndexByType(title));
        intent.putExtra("course_id", cid);
        startActivity(intent);
    }

    /**
     * Links each title label to its course-list path and to its index. getUrlByType returns null
     * and getIndexByType returns 0 when no label equals the given type.
     */
    enum EduType {
        ConType("继续教育", "/course/get_user_xj_list", 0), SecType("安全教育", "/course/get_user_aq_list", 1), TaxiType("出租车", "/course/get_user_taxi_list", 2);

        EduType(String type, String url, int index) {
            this.type = type;
            this.url = url;
            this.index = index;
        }

        public static String getUrlByType(String type) {
            for (EduType c : EduType.values()) {
                if (c.getType().equals(type)) {
                    return c.getUrl();
                }
            }
            return null;
        }

        public static int getIndexByType(String type) {
            for (EduType c : EduType.values()) {
                if (c.getType().equals(type)) {
                    return c.getIndex();
                }
            }
            return 0;
        }

        private int index;
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_layout);

        title = getIntent().getStringExtra("title");
        setEducationType(title);
        setTitleText(true, title);
        setTitleLeftIcon(true, R.drawable.back_btn);

        ProgressLayout header = new ProgressLayout(mContext);
        header.setColorSchemeResources(R.color.base_color);
        swipeLayout.setHeaderView(header);

        adapter = new EducationAdapter(mContext);
        adapter.setListener(this);

        LinearLayoutManager mgr = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);

        recyclerView.setAdapter(adapter);

        // A spacing of 9 dp is converted to pixels for the item decoration.
        ListItemDecoration itemDecoration = new ListItemDecoration(CommonUtils.dip2px(mContext,9));
        recyclerView.addItemDecoration(itemDecoration);


        footer = new LoadingEndView(mContext);
        swipeLayout.setBottomView(footer);

        // Refresh resets the footer's has-more flag and asks for page 1. Load-more asks for the
        // next page only while the footer reports more; otherwise it closes the loader after 500
        // ms.
        swipeLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                footer.setHasMore(true);
                sendRequest(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (footer.isHasMore()) {
                    sendRequest(false);
                } else {
                    //没有更多了，手动调用关闭
                    footer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.finishLoadmore();
                        }
                    }, 500);
                }
            }
        });
        swipeLayout.startRefresh();
    }

    private void setEducationType(String title) {
        currentUrl = EduType.getUrlByType(title);
    }

    @OnClick({R.id.title_iv_left})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            default:
                break;

        }

    }


    /**
     * The request ids route the response: FROM_START replaces the list, and FROM_END appends.
     */
    private static final int FROM_START = 0;
    private static final int FROM_END = 1;
    /**
     * maxPage stays 1 until a refresh reports page_count. start is the 1-based page last
     * requested.
     */
    private int maxPage = 1;
    private int start = 1;

    /**
     * For example, with maxPage 3 and start 2, a load-more sets start to 3 and requests page 3. A
     * further call would set start to 4, which is greater than 3, so it closes the loader and
     * sends nothing.
     */
    private void sendRequest(boolean isStart) {
        int from = isStart ? FROM_START : FROM_END;
        start = isStart ? 1 : start + 1;

        if (start > maxPage) {
            //没有更多了，手动调用关闭
            footer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.finishLoadmore();
                }
            }, 500);
            return;
        }

        EduRequest request = new EduRequest();
        request.setPage(String.valueOf(start));

        // from is passed as the where code, so onSuccess and onFailure know whether to replace or
        // append.
        sendConnection(currentUrl, request, from, false, EduClassResponse.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case FROM_START:// 初始化
                EduClassResponse response = (EduClassResponse) result;
                // The page count is taken from the first item's page_count. Empty or null data
                // leaves maxPage as it was. Page 1 of a page_count of 1 turns has-more off.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    CourseBean cb = response.getData().get(0);
                    maxPage = cb.getPage_count();
                    if (start == maxPage) {
                        footer.setHasMore(false);
                    } else {
                        footer.setHasMore(true);
                    }
                }
                // setList leaves the adapter empty when the data list is null.
                adapter.setList(response.getData());
                swipeLayout.finishRefreshing();
                break;
            case FROM_END:
                EduClassResponse moreResponse = (EduClassResponse) result;
                // Compares against the maxPage from the last refresh; for example, start 3 of 3
                // means no more pages.
                if (start == maxPage) {
                    footer.setHasMore(false);
                } else {
                    footer.setHasMore(true);
                }
                // appendList ignores null data, so the loader still closes.
                adapter.appendList(moreResponse.getData());
                swipeLayout.finishLoadmore();
                break;
            default:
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
                start--;
                swipeLayout.finishLoadmore();
                break;
        }
        // The error message is shown for both request kinds.
        ToastUtil.show(mContext, errMsg);
    }
}
