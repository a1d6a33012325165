// Stand-in for TwinklingRefreshLayout's header interface: the view shown above the list while pulling and refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** fraction is the pulled distance over the header's height (1 = far enough to refresh). */
    void onPullingDown(float fraction);

    void startAnim();

    void reset();
}
