/*
 * Builds its content in code: a small spinner and a gray 14sp label, centred in a horizontal row.
 * hasMore is its only state, and update() derives both the spinner's visibility and the label from
 * it. update() runs at construction, in setHasMore, and each time the refresh layout calls
 * startAnim(). reset() does nothing, so the footer keeps its last state between loads.
 */
package cn.telretra.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * The lists' footer in the refresh layout. While more pages remain it shows a spinner and
 * "加载中..."; after the last page it shows "没有更多了". A refresh sets hasMore back to true.
 */
public class LoadingEndView extends LinearLayout implements IBottomView {

    private ProgressBar progressBar;
    private TextView textView;
    private boolean hasMore = true;

    public LoadingEndView(Context context) {
        this(context, null);
    }

    public LoadingEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 20dp in pixels, rounded down; at density 3 it is 60 px. Half of that size pads the label
        // away from the spinner.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(Color.GRAY);
        textView.setPadding(size / 2, 0, 0, 0);
        addView(textView);
        update();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        update();
    }

    public String getText() {
        return textView.getText().toString();
    }

    private void update() {
        // GONE rather than INVISIBLE, so the centred label takes the spinner's place once no pages
        // remain.
        progressBar.setVisibility(hasMore ? VISIBLE : GONE);
        textView.setText(hasMore ? "加载中..." : "没有更多了");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim() {
        // Reapplies the flag whenever loading starts, so the footer always shows the current
        // hasMore state.
        update();
    }

    @Override
    public void reset() {
    }
}
