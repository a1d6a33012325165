/*
 * Shows the user's course list filtered by the stype argument, loaded in pages of ten from
 * /course/get_user_course_list. Pull-to-refresh and load-more on the TwinklingRefreshLayout both
 * go through sendRequest, which sets the page index and tags the request FROM_START or FROM_END.
 * onSuccess and onFailure read that tag back to decide whether to replace or append the adapter
 * list and which animation to finish. The footer's hasMore flag, set from the size of each
 * returned page, gates further load-more requests. Tapping a course opens ClassDetailActivity with
 * its id and a type index.
 */
package cn.telretra.mobile.studing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.CourseBean;
import cn.telretra.mobile.entity.StateRequest;
import cn.telretra.mobile.entity.StateResponse;
import cn.telretra.mobile.home.ClassDetailActivity;
import cn.telretra.mobile.home.EducationAdapter;
import cn.telretra.mobile.view.LoadingEndView;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkFragment;
import com.kids.commonframe.base.bean.UserLoginEvent;
import com.kids.commonframe.base.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 介绍 学习状态的fragment
 */

public class StateFragment extends NetWorkFragment implements EducationAdapter.EducationOnItemListener{

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipeLayout)
    private TwinklingRefreshLayout swipeLayout;

    private EducationAdapter adapter;

    private int stype;//状态 0-全部，1-待学习，2-待考试，3-待审核，4-已完成

    /**
     * 1-based page index sent as pindex; reset to 1 on refresh and raised by one on each
     * load-more.
     */
    private int start = 1;
    /**
     * Page size sent as psize; a returned page with fewer items than this is treated as the last
     * one.
     */
    private static final int PSIZE = 10;
    /**
     * Request tags passed to sendConnection and handed back as where in onSuccess and onFailure,
     * telling a refresh apart from a load-more.
     */
    private static final int FROM_START = 0;
    private static final int FROM_END = 1;

    /**
     * Footer whose hasMore flag decides whether a load-more gesture actually sends a request.
     */
    private LoadingEndView footer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the bundle has no stype entry; the fragment still needs an
        // arguments bundle, since getArguments() is used without a null check.
        stype = getArguments().getInt("stype",0);

        adapter = new EducationAdapter(mContext);
        adapter.setListener(this);
        LinearLayoutManager mgr = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);

        // Spinner header shown during pull-to-refresh, tinted with base_color.
        ProgressLayout header = new ProgressLayout(mContext);

        header.setColorSchemeResources(R.color.base_color);

        swipeLayout.setHeaderView(header);

        footer = new LoadingEndView(mContext);

        swipeLayout.setBottomView(footer);

        swipeLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                sendRequest(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // A request is sent only while the last page came back full; otherwise no request
                // is made and the load-more spinner is just ended after a 500 ms delay.
                if(footer.isHasMore())
                    sendRequest(false);
                else{
                    footer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.finishLoadmore();
                        }
                    },500);
                }
            }


        });
        // Kicks off the first load through the refresh listener, which calls sendRequest(true) for
        // page 1.
        swipeLayout.startRefresh();
    }

    /**
     * isStart true resets start to 1 with the FROM_START tag; false moves start to the next page
     * with FROM_END. Example: after a refresh start is 1, so two load-mores ask for pindex 2 and
     * then 3.
     */
    private void sendRequest(boolean isStart){
        StateRequest request = new StateRequest();
        // stype, pindex and psize are all sent as strings.
        request.setStype(String.valueOf(stype));
        int method = 0;
        if(isStart){
            this.start = 1;
            method = FROM_START;
        }else {
            this.start++;
            method = FROM_END;
        }
        request.setPindex(String.valueOf(start));
        request.setPsize(String.valueOf(PSIZE));
        sendConnection("/course/get_user_course_list",request,method,false,StateResponse.class);
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.state_layout;
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        // A refresh replaces the list and sets hasMore only when the page has at least PSIZE
        // items; a load-more appends and can only clear hasMore, never set it.
        switch (where) {
            case FROM_START:
                swipeLayout.finishRefreshing();
                StateResponse response = (StateResponse) result;

                adapter.setList(response.getData().getStudent_course_list());
                // Example: 10 items sets hasMore true; 7 items or a null list sets it false.
                if(response.getData().getStudent_course_list() != null && response.getData().getStudent_course_list().size() >= PSIZE)
                    footer.setHasMore(true);
                else
                    footer.setHasMore(false);
                break;
            case FROM_END:
                swipeLayout.finishLoadmore();
                StateResponse moreResponse = (StateResponse) result;
                adapter.appendList(moreResponse.getData().getStudent_course_list() );
                // A short or null page ends paging; a full page leaves hasMore as it was.
                if(moreResponse.getData().getStudent_course_list() == null || moreResponse.getData().getStudent_course_list().size() < PSIZE)
                    footer.setHasMore(false);
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // Each failure closes the animation that matches the request tag and then shows errMsg as
        // a toast.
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

    /**
     * Login and logout both restart the list from page 1 through the refresh listener.
     */
    @Override
    public void onUserLogin(UserLoginEvent userLoginEvent) {
        swipeLayout.startRefresh();
    }

    @Override
    public void onUserLoginout() {
        swipeLayout.startRefresh();
    }

    @Override
    public void onItemClick(String cid, int position) {
        Intent intent = new Intent(mContext,ClassDetailActivity.class);
        // Maps the tapped course's otype to the which extra: xj gives 0, aq 1, taxi 2, and any
        // other value stays 0. position must be a valid index into adapter.getList().
        int which = 0;
        CourseBean cb = adapter.getList().get(position);
        if("xj".equals(cb.getOtype()))
            which = 0;
        else if("aq".equals(cb.getOtype()))
            which = 1;
        else if("taxi".equals(cb.getOtype()))
            which = 2;
        // ClassDetailActivity receives which and the clicked course id as course_id.
        intent.putExtra("which",which);
        intent.putExtra("course_id",cid);
        startActivity(intent);
    }



}
