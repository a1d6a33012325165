/*
 * First-launch guide whose pages come from the server. onCreate sends the request, and onSuccess
 * builds one indicator dot per guide item in indexLayout, then gives the same list to a NavAdapter
 * for the ViewPager. The page listener moves the selected background from the previous dot to the
 * dot at the new position. The last page shows a button that opens the main screen, and so does
 * the back key. Tapping a page image opens a web view when that item has a usable link.
 */
package cn.telretra.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telretra.mobile.entity.NavigationResult;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.WebViewActivity;
import com.kids.commonframe.base.util.img.FrecoFactory;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends NetWorkActivity {
    @ViewInject(R.id.navigation_vp)
    private ViewPager viewPager;
    @ViewInject(R.id.indexLayout)
    private LinearLayout indexLayout;

    private LayoutInflater inflater;
    private NavAdapter adapter;
    /**
     * Dot currently shown as selected. It is null until the guide has loaded.
     */
    private View preView;

    /**
     * Request tag that onSuccess switches on to tell this guide call apart.
     */
    private final static int MAIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_main);
        inflater = LayoutInflater.from(this);
        // The response arrives in onSuccess with where equal to MAIN; until then the pager has no
        // adapter and there are no dots.
        sendConnection("/common/get_guide_interface", MAIN, true, NavigationResult.class);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Before the guide loads, preView is null and there is no earlier dot to reset.
                if(preView!=null){
                    preView.setBackgroundResource(R.drawable.navigation_unselect_shpe);
                }
                // Child index matches page position because onSuccess adds exactly one dot per
                // guide item, in order.
                FrameLayout frameLayout = (FrameLayout) indexLayout.getChildAt(position);
                // The dot is the first child of each inflated frame.
                View imageView = frameLayout.getChildAt(0);
                imageView.setBackgroundResource(R.drawable.navigation_select_shpe);
                preView=imageView;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * finish keeps the guide out of the back stack once the main screen opens.
     */
    private void gotoMain(){
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(BaseEntity entity, int where) {
        switch (where) {
            case MAIN:
                NavigationResult mResult = (NavigationResult) entity;
                NavigationResult.DataBean data = mResult.getData();
                List<NavigationResult.DataBean.GuideBean> guide = data.getGuide();
                // Example: three guide items give three dots, with dot 0 selected and dots 1 and 2
                // unselected.
                for (int i=0 ;i<guide.size();i++){
                    FrameLayout imageView = (FrameLayout) inflater.inflate(R.layout.navigation_view,null);
                    if(i==0){
                        imageView.getChildAt(0).setBackgroundResource(R.drawable.navigation_select_shpe);
                        // Seeding preView lets the first page change reset dot 0.
                        preView = imageView.getChildAt(0);
                    }else{
                        imageView.getChildAt(0).setBackgroundResource(R.drawable.navigation_unselect_shpe);
                    }
                    indexLayout.addView(imageView);
                }
                adapter = new NavAdapter(guide);
                viewPager.setAdapter(adapter);
                break;
        }
    }

    /**
     * Failures are ignored, so the guide stays empty and the back key is the way on to the main
     * screen.
     */
    @Override
    public void onFailure(String msg, BaseEntity entity, int where) {
    }

    private class NavAdapter extends PagerAdapter {

        /**
         * The empty list is replaced by the constructor argument, which is the same list the
         * response holds.
         */
        private List<NavigationResult.DataBean.GuideBean> views = new ArrayList<>();

        public NavAdapter(List<NavigationResult.DataBean.GuideBean> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return v == o;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View v) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View mainView = inflater.inflate(R.layout.item_navigation, null);
            SimpleDraweeView imageView = (SimpleDraweeView) mainView.findViewById(R.id.guid_bg);
            TextView go = (TextView) mainView.findViewById(R.id.guid_go);
            // Example: with three items, only position 2 shows the go button.
            if (position == views.size() - 1) {
                //如果是最后一个页面显示跳转
                go.setVisibility(View.VISIBLE);
                go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoMain();
                    }
                });
            } else {
                //其他页面隐藏跳转
                go.setVisibility(View.GONE);
            }
            // Declared final so the click listener below can capture this item.
            final NavigationResult.DataBean.GuideBean bean = views.get(position);
            FrecoFactory.getInstance(mContext).disPlay(imageView, bean.getImg_url());
            // Each page fills the pager in both directions.
            container.addView(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link or the literal string "false" means the page has no link, and
                    // the tap does nothing.
                    if(!TextUtils.isEmpty(bean.getUrl()) && !"false".equals(bean.getUrl())){
                        Intent intent = new Intent(mContext, IWebViewActivity.class);
                        intent.putExtra(WebViewActivity.WEB_TITLE, "");
                        intent.putExtra(WebViewActivity.WEB_URL, bean.getUrl());
                        startActivity(intent);
                    }
                }
            });
            return mainView;
        }

        @Override
        public void finishUpdate(View v) {
        }

        /**
         * Removes the view that instantiateItem added for this position, which is the object it
         * returned.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
