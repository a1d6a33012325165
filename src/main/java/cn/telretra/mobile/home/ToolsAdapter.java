/*
 * Shows six fixed tool entries, each with a label from nameArr and an icon found by the name
 * tool_0 to tool_5. A tap opens a matching screen, but only when UserUtils.checkLogin agrees.
 * Position 3 is the notice entry. setUnReadCount stores a count and rebinds only that item, so its
 * badge shows the number. As in NoticeAdapter, binding makes the holder the click listener, and
 * the holder's onItemClick picks the screen by position.
 */
package cn.telretra.mobile.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.tools.UserUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ToolsAdapter extends RecyclerView.Adapter {
    private Activity context;
    private LayoutInflater inflater;
    private int unReadCount;

    /**
     * The array index is the item position. The same index picks the icon name and the case in
     * onItemClick, so all three must stay in the same order.
     */
    private String[] nameArr = {
        "继续教育",
        "安全教育",
        "出租车",
        "公告",
        "直播",
        "考试"
    };

    public ToolsAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setUnReadCount(int count) {
        this.unReadCount = count;
        // Only position 3 is rebound; this index must match the position == 3 check in
        // onBindViewHolder.
        notifyItemChanged(3);
    }

    interface ToolsOnItemListener {
        void onItemClick(int position);
    }

    private ToolsOnItemListener listener;

    public void setListener(ToolsOnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.tool_items, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        setListener(viewHolder);
        viewHolder.tv.setText(nameArr[position]);
        // For position 2 this looks up the drawable "tool_2".
        viewHolder.icon.setImageResource(getRes("tool_" + position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // only the notice entry shows an unread badge
        if (position == 3) {
            // A count of 0 hides the badge with INVISIBLE, which keeps its space. A count of 5
            // shows "5".
            if (unReadCount == 0) {
                viewHolder.unReadTv.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.unReadTv.setText(String.valueOf(unReadCount));
                viewHolder.unReadTv.setVisibility(View.VISIBLE);
            }
        } else {
            // Recycled holders may still show a badge, so every other position hides it
            // explicitly.
            viewHolder.unReadTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed and must equal the length of nameArr, since nameArr[position] is read
        // for every item.
        return 6;
    }

    // looks up a drawable resource id by its name
    private int getRes(String name){
        ApplicationInfo appInfo = context.getApplicationInfo();
        // getIdentifier looks the name up among drawables in the app's own package and returns 0
        // when no resource has that name.
        return context.getResources().getIdentifier(name, "drawable", appInfo.packageName);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements ToolsOnItemListener {
        @ViewInject(R.id.imageview)
        ImageView icon;
        @ViewInject(R.id.tv)
        TextView tv;
        @ViewInject(R.id.unReadCount)
        TextView unReadTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }

        @Override
        public void onItemClick(int position) {
            // Each case builds the intent and passes it with the activity to UserUtils.checkLogin,
            // and starts it only when that returns true. Cases 0 to 2 open the same activity and
            // differ only by the "title" extra, which repeats the entry's label.
            Intent intent = null;
            switch (position) {
                case 0:
                    intent = new Intent(context, ContinueEducationActivity.class);
                    intent.putExtra("title", "继续教育");
                    if (UserUtils.checkLogin(intent, context))
                        context.startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(context, ContinueEducationActivity.class);
                    intent.putExtra("title", "安全教育");
                    if (UserUtils.checkLogin(intent, context))
                        context.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(context, ContinueEducationActivity.class);
                    intent.putExtra("title", "出租车");
                    if (UserUtils.checkLogin(intent, context))
                        context.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(context, NoticeListActivity.class);
                    if (UserUtils.checkLogin(intent, context))
                        context.startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(context, LiveListActivity.class);
                    if (UserUtils.checkLogin(intent, context))
                        context.startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(context, ExamListActivity.class);
                    if (UserUtils.checkLogin(intent, context))
                        context.startActivity(intent);
                    break;
            }
        }
    }
}
