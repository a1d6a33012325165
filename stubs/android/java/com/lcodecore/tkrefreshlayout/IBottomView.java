// Stand-in for TwinklingRefreshLayout's footer interface: the view shown below the list while loading more.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    /** Called when a load-more starts. */
    void startAnim();

    /** Called when the load-more ends (finishLoadmore). */
    void reset();
}
