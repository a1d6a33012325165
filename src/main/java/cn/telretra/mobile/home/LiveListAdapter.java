/*
 * Binds live-stream entries to grid cells and opens the live screen when one is tapped. setList
 * replaces the data, and appendList adds a page at the end. Each bind sets the bound holder as the
 * click listener, and its onItemClick starts LiveActivity with the entry's channel id and id as
 * channelId and liveId.
 */
package cn.telretra.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.LiveListResponse;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kids.commonframe.base.util.img.FrecoFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter {
    private List<LiveListResponse.DataBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Replaced with the current holder on every bind. Each holder's onItemClick uses only its
     * arguments and the adapter's context, so whichever one is set opens the same screen.
     */
    private LiveOnItemListener listener;

    public LiveListAdapter(Context context) {
        list = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(LiveOnItemListener listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the grid. Either way, the whole data set is redrawn.
     */
    public void setList(List<LiveListResponse.DataBean> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing and sends no notification. For example, with 10 entries and a page
     * of 10, positions 10 to 19 are reported as inserted.
     */
    public void appendList(List<LiveListResponse.DataBean> list) {
        int location = this.list.size();
        if (list != null) {
            this.list.addAll(location, list);
            notifyItemRangeInserted(location, list.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.live_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Every bind registers the holder, so the tap below always has a listener.
        setListener(viewHolder);
        final LiveListResponse.DataBean db = list.get(position);
        FrecoFactory.getInstance(context).disPlay(viewHolder.sdv, db.getImage());
        viewHolder.timeTv.setText(db.getStart_time());
        viewHolder.stateTv.setText(db.getState());
        viewHolder.titleTv.setText(db.getTitle());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The numeric id becomes the liveId string that LiveActivity sends with its
                    // detail request.
                    listener.onItemClick(db.getChannel_id(), String.valueOf(db.getId()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 直播列表布局
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements LiveOnItemListener {
        @ViewInject(R.id.sdv)
        SimpleDraweeView sdv;
        @ViewInject(R.id.stateTv)
        TextView stateTv;
        @ViewInject(R.id.timeTv)
        TextView timeTv;
        @ViewInject(R.id.titleTv)
        TextView titleTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }

        @Override
        public void onItemClick(String channelId, String liveId) {
            // Starts LiveActivity from the adapter's context with the two ids as extras.
            Intent intent = new Intent(context, LiveActivity.class);
            intent.putExtra("channelId", channelId);
            intent.putExtra("liveId", liveId);
            context.startActivity(intent);
        }
    }

    interface LiveOnItemListener {
        void onItemClick(String channelId, String liveId);
    }
}
