/*
 * Builds the study screen: a title bar and a SmartTabLayout over a ViewPager holding five
 * StateFragment pages. The inner adapter creates all five pages once, in tab order, and gives each
 * an stype argument from 0 to 4 that equals its tab position. onCreate sets the title, attaches
 * the adapter to the pager, binds the tabs to the pager and then sets up the immersive status bar.
 * onHiddenChanged applies that status-bar setup again whenever the fragment is shown after being
 * hidden.
 */
package cn.telretra.mobile.studing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.telretra.mobile.R;

import com.kids.commonframe.base.BaseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍 学习
 */

public class StudyFragment extends BaseFragment {
    @ViewInject(R.id.title_bg)
    private View titleLayout;

    @ViewInject(R.id.indicator)
    private SmartTabLayout smartTabLayout;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    private TabPageIndicatorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(true,"学习");
        // Uses the child fragment manager, so the StateFragment pages are nested under this
        // fragment rather than its activity.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs take their labels from the adapter's getPageTitle, so the pager must already
        // have its adapter when it is bound here.
        smartTabLayout.setViewPager(viewPager);
        initImmersion();
    }

    @Override
    protected void initImmersion() {
        super.initImmersion();
        // The title bar and dark status-bar font settings only take effect when init() is called
        // after them.
        mImmersionBar.titleBar(titleLayout);
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Applies the status-bar setup again when the fragment becomes visible; skipped while
        // mImmersionBar is still null.
        if(!hidden){
            if(mImmersionBar!=null)
                mImmersionBar.init();
        }
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.study_fragment;
    }

    /**
     * A fixed set of five pages built up front; titleList and fragmentList are filled in the same
     * order, so position i pairs a title with the fragment for stype i.
     */
    private class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        private List<String> titleList = new ArrayList<>();
        private List<Fragment> fragmentList = new ArrayList<>();
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
            titleList.add("全部");
            titleList.add("待学习");
            titleList.add("待考试");
            titleList.add("待审核");
            titleList.add("已完成");

            StateFragment allFragment = new StateFragment();
            StateFragment toStudyFragment = new StateFragment();
            StateFragment toExamFragment = new StateFragment();
            StateFragment toReviewFragment = new StateFragment();
            StateFragment doneFragment = new StateFragment();

            // Each bundle's stype equals the tab's position in titleList, running 0 to 4 in the
            // order the titles were added.
            Bundle allBundle = new Bundle();
            allBundle.putInt("stype",0);
            allFragment.setArguments(allBundle);

            Bundle toStudyBundle = new Bundle();
            toStudyBundle.putInt("stype",1);
            toStudyFragment.setArguments(toStudyBundle);

            Bundle toExamBundle = new Bundle();
            toExamBundle.putInt("stype",2);
            toExamFragment.setArguments(toExamBundle);

            Bundle toReviewBundle = new Bundle();
            toReviewBundle.putInt("stype",3);
            toReviewFragment.setArguments(toReviewBundle);

            Bundle doneBundle = new Bundle();
            doneBundle.putInt("stype",4);
            doneFragment.setArguments(doneBundle);

            fragmentList.add(allFragment);
            fragmentList.add(toStudyFragment);
            fragmentList.add(toExamFragment);
            fragmentList.add(toReviewFragment);
            fragmentList.add(doneFragment);
        }



        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in the constructor, so no new fragment is built here.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        /**
         * destroyItem and finishUpdate only pass through to FragmentStatePagerAdapter and add no
         * behaviour of their own.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            // The page count follows titleList's five entries, which line up with the five entries
            // in fragmentList.
            return titleList.size();
        }
    }
}
