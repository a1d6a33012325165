/*
 * Shows a paged exam list with pull-to-refresh and load-more, and puts a face check in front of
 * each exam before its detail screen opens. A refresh or a load-more calls sendRequest, which
 * moves the page counter start and posts the exam list request tagged FROM_START or FROM_END.
 * onSuccess and onFailure read that tag back to end the matching animation, then either replace or
 * append the adapter data. Tapping an item stores it in bean and starts the face activity for a
 * result, and onActivityResult reads bean again, so those two steps must run in that order.
 */
package cn.telretra.mobile.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.CommonRequest;
import cn.telretra.mobile.face.FaceDetectorActivity;
import cn.telretra.mobile.index.entity.ExamListResult;
import cn.telretra.mobile.view.LoadingEndView;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.CommonUtils;
import com.kids.commonframe.base.util.ToastUtil;
import com.kids.commonframe.base.view.LoadingLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 考试列表 页面
 */
public class ExamListActivity extends NetWorkActivity implements ExamAdapter.ExamOnItemListener {

    /**
     * Request tags passed to sendConnection and handed back as where, so a first-page load can be
     * told apart from a next-page load.
     */
    private final int FROM_START = 0;
    private final int FROM_END = 1;

    /**
     * Request code for the face check, matched again in onActivityResult.
     */
    private final int REQUEST_FACE_EXAM = 0x02;

    /**
     * Page size. A page that returns fewer items than this ends load-more.
     */
    private final int SIZE = 10;
    /**
     * 1-based index of the page last requested.
     */
    private int start = 1;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    private TwinklingRefreshLayout swipeLayout;
    @ViewInject(R.id.loadingLayout)
    private LoadingLayout loadingLayout;

    private LoadingEndView footer;
    private ExamAdapter adapter;
    /**
     * Item picked in onItemClick, kept so onActivityResult can pass its id, type and name on once
     * the face check returns.
     */
    private ExamListResult.DataBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.notice_list_layout);
        this.setTitleText(true, "考试");
        this.setTitleLeftIcon(true, R.drawable.back_btn);
        //设置头部
        ProgressLayout header = new ProgressLayout(mContext);
        header.setColorSchemeResources(R.color.base_color);
        swipeLayout.setHeaderView(header);
        //设置列表
        adapter = new ExamAdapter(mContext);
        adapter.setListener(this);
        LinearLayoutManager mgr = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);
        //设置分割线
        ListItemDecoration itemDecoration = new ListItemDecoration(CommonUtils.dip2px(mContext, 9));
        recyclerView.addItemDecoration(itemDecoration);
        //设置底部
        footer = new LoadingEndView(mContext);
        swipeLayout.setBottomView(footer);
        swipeLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                sendRequest(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // When the footer reports no more pages, no request is sent, but the load-more
                // animation is still ended after 500 ms so the footer does not keep spinning.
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
        // Triggers onRefresh, so the first page loads through the same path as a pull.
        swipeLayout.startRefresh();//开始刷新，展示头部
    }

    @OnClick(R.id.backBtn)
    public void backBtn(View v) {
        this.finish();
    }

    private void sendRequest(boolean isStart) {
        int type = isStart ? FROM_START : FROM_END;
        // A refresh resets to page 1, while load-more advances first, for example from page 2 to
        // 3; onFailure steps it back if that page fails.
        start = isStart ? 1 : start + 1;
        CommonRequest request = new CommonRequest();
        request.setPindex(start + "");
        request.setPsize(SIZE + "");
        // The tag type comes back as where in onSuccess or onFailure.
        sendConnection("/exam/exam_type_list", request, type, false, ExamListResult.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case FROM_START:
                ExamListResult examListResult = (ExamListResult) result;
                swipeLayout.finishRefreshing();
                // A refresh starts again from page 1, so it also re-arms load-more.
                footer.setHasMore(examListResult.getData().size() >= SIZE);
                adapter.setData(examListResult.getData());
                break;
            case FROM_END:
                ExamListResult examListEndResult = (ExamListResult) result;
                swipeLayout.finishLoadmore();
                // A short page, for example 7 of 10 items, marks the end, so later load-more calls
                // only stop the animation. A full page of 10 leaves hasMore as it was.
                if (examListEndResult.getData().size() < SIZE) {
                    footer.setHasMore(false);
                }
                adapter.appendData(examListEndResult.getData());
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
        // The error text is shown for both request kinds.
        ToastUtil.show(mContext, errMsg);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the adapter's current list, so the stored bean is the row that was
        // tapped.
        bean = adapter.getDataList().get(position);
        Intent intent = new Intent(mContext, FaceDetectorActivity.class);
        intent.putExtra("params_course_id", bean.getExam_id());
        // "ks" is the course type the face activity receives for an exam.
        intent.putExtra("params_course_type", "ks");
        startActivityForResult(intent, REQUEST_FACE_EXAM);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A face activity that did not return RESULT_OK opens nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_FACE_EXAM:
                // The detail screen opens only when the result carries scnaf_ok as true; a missing
                // extra counts as false.
                if (data != null && data.getBooleanExtra("scnaf_ok", false)) {
                    Intent intent = new Intent(this, ExamDetailActivity.class);
                    intent.putExtra("examId", bean.getExam_id());
                    intent.putExtra("examType", bean.getEvaluation_type());
                    intent.putExtra("examName", bean.getName());
                    startActivity(intent);
                }
                break;
        }
    }
}
