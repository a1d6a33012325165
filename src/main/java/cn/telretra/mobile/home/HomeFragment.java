/*
 * Home tab that loads one home-page payload and uses it to fill the tool grid's unread count, an
 * image carousel and a one-line notice. Each refresh, whether it comes from startRefresh in
 * onCreate, a pull, a login or a logout, first asks LocationRequestManager to validate the request
 * URL and only then calls sendRequest. onSuccess and onFailure both end the refresh animation. The
 * address label is read from shared preferences on every resume, separately from the network load.
 */
package cn.telretra.mobile.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.telretra.mobile.IWebViewActivity;
import cn.telretra.mobile.LocationRequestManager;
import cn.telretra.mobile.R;
import cn.telretra.mobile.business.BannerHolderView;
import cn.telretra.mobile.entity.HomeResponse;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkFragment;
import com.kids.commonframe.base.bean.UserLoginEvent;
import com.kids.commonframe.base.util.CommonUtils;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.base.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends NetWorkFragment {

    /**
     * The only request tag in use; onSuccess acts on no other where value.
     */
    private static final int FROM_INFO = 0; //从接口获取数据

    @ViewInject(R.id.adLL)
    private LinearLayout adLL;
    @ViewInject(R.id.titleLayout)
    private View titleLayout;
    @ViewInject(R.id.viewflipper)
    private ViewFlipper viewFlipper;
    @ViewInject(R.id.banner)
    private ConvenientBanner banner;
    @ViewInject(R.id.toolRecyclerView)
    private RecyclerView toolRecyclerView;
    @ViewInject(R.id.swipeLayout)
    private TwinklingRefreshLayout swipeLayout;
    @ViewInject(R.id.addressTv)
    private TextView addressTv;
    private ToolsAdapter adapter;

    @Override
    protected int createViewByLayoutId() {
        return R.layout.home_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifts the ad area 2 dp on the z axis so it draws above the views beneath it.
        ViewCompat.setTranslationZ(adLL, CommonUtils.dip2px(mContext, 2));
        //设置工具列表
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        toolRecyclerView.setLayoutManager(manager);

        adapter = new ToolsAdapter(getActivity());
        toolRecyclerView.setAdapter(adapter);
        ToolSpacesItemDecoration decoration = new ToolSpacesItemDecoration(CommonUtils.dip2px(mContext, 31));
        toolRecyclerView.addItemDecoration(decoration);
        // Sets up the status bar against titleLayout, following the override further down.
        initImmersion();
        //设置刷新列表参数
        ProgressLayout header = new ProgressLayout(mContext);
        header.setColorSchemeResources(R.color.base_color);
        swipeLayout.setHeaderView(header);
        // The home page is a single payload, so only pull-to-refresh is enabled and onLoadMore
        // stays empty.
        swipeLayout.setEnableLoadmore(false);
        swipeLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //校验请求地址后再请求首页数据
                LocationRequestManager.getInstance().validateRequestUrl(mContext, new LocationRequestManager.UrlStatusListener() {
                    @Override
                    public void onReadySetUrl(boolean isSuccess) {
                        sendRequest();
                    }
                });
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

            }

        });
        swipeLayout.startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取定位信息
        String address = (String) SPUtils.get(mContext, "address", "");
        if (!TextUtils.isEmpty(address)) {
            addressTv.setText(address);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void initImmersion() {
        super.initImmersion();
        // titleBar makes the status bar account for titleLayout, and statusBarDarkFont asks for
        // dark status bar text with a 0.2f alpha. init applies these settings, so it must come
        // last.
        mImmersionBar.titleBar(titleLayout);
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    private void sendRequest() {
        // Sends no request body, and the reply is parsed as HomeResponse.
        sendConnection("/get_shouye_info", null, FROM_INFO, true, HomeResponse.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case FROM_INFO:
                swipeLayout.finishRefreshing();
                final HomeResponse response = (HomeResponse) result;
                //设置未读条目数量
                int unRead = response.getData().getUnread_notice_count();
                // The unread notice count is passed to the tools adapter.
                adapter.setUnReadCount(unRead);
                final List<HomeResponse.DataBean.LunboBean> images = response.getData().getLunbo();
                //设置图片轮播
                banner.setPages(new CBViewHolderCreator<BannerHolderView>() {
                    @Override
                    public BannerHolderView createHolder() {
                        return new BannerHolderView();
                    }
                }, images).setPointViewVisible(true)
                        .setPageIndicator(new int[]{R.drawable.banner_indicator_focused, R.drawable.banner_indicator})
                        .setManualPageable(true);

                // Turning starts only once, with a 5000 ms interval between pages, and later
                // refreshes keep the timer that is already running.
                if (!banner.isTurning()) {
                    banner.startTurning(5000);
                }
                // A single image turns looping off; two or more images loop.
                banner.setCanLoop(images.size() == 1 ? false : true);
                //设置轮播图片点击事件
                banner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(getContext(), IWebViewActivity.class);
                        intent.putExtra("web_title", "详情");
                        // position indexes the images list captured from this response, so each
                        // listener opens a URL from the refresh that set it.
                        intent.putExtra("web_url", images.get(position).getUrl());
                        getContext().startActivity(intent);
                    }
                });
                //设置滚动公告
                HomeResponse.DataBean.NoticeBean nb = response.getData().getNotice();
                TextView noticeTv = (TextView) View.inflate(mContext, R.layout.marquee_item, null);
                // A missing notice, or a notice with no title, shows the placeholder text.
                if (nb == null || nb.getTitle() == null) {
                    noticeTv.setText("暂无最新消息");
                } else {
                    noticeTv.setText(nb.getTitle());
                }
                // Stopping and clearing first leaves exactly one notice view in the flipper after
                // each refresh.
                viewFlipper.stopFlipping();
                viewFlipper.removeAllViews();
                viewFlipper.addView(noticeTv);

                break;
        }
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // Ends the refresh animation for any tag, then shows the error text.
        swipeLayout.finishRefreshing();
        ToastUtil.show(mContext, errMsg);
    }

    @Override
    public void onUserLogin(UserLoginEvent userLoginEvent) {
        // Login and logout both reload the page through the same refresh path, URL validation
        // included.
        swipeLayout.startRefresh();
    }

    @Override
    public void onUserLoginout() {
        swipeLayout.startRefresh();
    }
}
