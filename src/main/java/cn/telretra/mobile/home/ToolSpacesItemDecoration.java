/*
 * The top gap goes to each item whose adapter position is at least the span count. The span count
 * is 3 unless the layout manager is a GridLayoutManager, so with 3 spans, positions 0 to 2 get no
 * gap.
 */
package cn.telretra.mobile.home;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical space between the rows of the tool grid; the first row gets none.
 */
public class ToolSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public ToolSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 3;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // NO_POSITION is -1, below any span count, so an item without an adapter position also
        // gets no gap.
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = space;
        }
    }
}
