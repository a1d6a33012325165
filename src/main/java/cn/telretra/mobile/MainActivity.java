/*
 * Hosts three tab fragments in main_container and switches them from three tab TextViews. The
 * index 0, 1 or 2 ties together a tab view, its fragment slot and its tag "tab" plus index.
 * selectTab builds one transaction that adds or shows the chosen fragment, hides the others and
 * restyles every tab.
 */
package cn.telretra.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.telretra.mobile.home.HomeFragment;
import cn.telretra.mobile.mine.MineFragment;
import cn.telretra.mobile.studing.StudyFragment;

import com.kids.commonframe.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Main window: 首页, 学习 and 我的 tabs. Each fragment is added to the container the first time
 * its tab is chosen and is then only shown and hidden, so onHiddenChanged runs on every switch.
 */
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.tab_home)
    private TextView tabHome;
    @ViewInject(R.id.tab_study)
    private TextView tabStudy;
    @ViewInject(R.id.tab_mine)
    private TextView tabMine;

    /**
     * This array runs parallel to fragments: index i of both is the same tab, so their orders must
     * stay matched.
     */
    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The order here must match the fragment indices and the numbers used in onTabClick: home,
        // study, mine.
        tabs = new TextView[]{tabHome, tabStudy, tabMine};
        for (int i = 0; i < fragments.length; i++) {
            // after a recreation the fragment manager has kept the fragments already added
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // Tab 0 is chosen on every create, including after a recreation, so a restored screen
        // comes back to 首页 whichever tab was open.
        selectTab(0);
    }

    @OnClick({R.id.tab_home, R.id.tab_study, R.id.tab_mine})
    public void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.tab_home:
                selectTab(0);
                break;
            case R.id.tab_study:
                selectTab(1);
                break;
            case R.id.tab_mine:
                selectTab(2);
                break;
        }
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i] == null) {
                    // Fragments are created lazily, so a tab never chosen has no fragment. The tag
                    // is what lets onCreate find it again after a recreation.
                    fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new StudyFragment() : new MineFragment();
                    transaction.add(R.id.main_container, fragments[i], "tab" + i);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
            // This runs for every index, so exactly one tab is marked selected and coloured
            // base_color while the others get text_sub.
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? getResources().getColor(R.color.base_color) : getResources().getColor(R.color.text_sub));
        }
        // Allowing state loss lets a tab switch commit even after the activity's state has been
        // saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }
}
