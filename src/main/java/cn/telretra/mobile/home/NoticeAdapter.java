/*
 * Shows a list of notices, each with a title, a creation date and an unread marker, and opens the
 * detail screen for a tapped notice. The adapter keeps its own list of rows: setList replaces
 * every row and redraws them all, while appendList adds a page at the end and announces only the
 * new range. Each click goes through the listener field, which binding sets to the row's holder,
 * so onItemClick in the holder starts NoticeDetailActivity with the notice id.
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
import cn.telretra.mobile.entity.NoticeListResponse;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;

    interface NoticeIntemListener {
        void onItemClick(int nid);
    }

    /**
     * The adapter owns this list. setList and appendList copy the caller's elements into it, so
     * later changes to the caller's list do not change what is shown.
     */
    private List<NoticeListResponse.DataBean.NoticeListBean> list = new ArrayList<>();

    private NoticeIntemListener listener;
    public void setListener(NoticeIntemListener listener) {
        this.listener = listener;
    }
    public void setList(List<NoticeListResponse.DataBean.NoticeListBean> list) {
        // Clearing first makes setList a full replacement, and a null argument leaves the list
        // empty.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }
    public void appendList(List<NoticeListResponse.DataBean.NoticeListBean> list) {
        // The insert point is the old size, so appending 10 rows to 10 existing ones reports
        // positions 10 to 19 as inserted. A null page changes nothing and sends no notification.
        int location = this.list.size();
        if (list != null) {
            this.list.addAll(location, list);
            notifyItemRangeInserted(location, list.size());
        }
    }

    public NoticeAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.notice_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Declared final so the click listener can read it; the id it sends is the one bound to
        // this position at bind time.
        final NoticeListResponse.DataBean.NoticeListBean nb = list.get(position);
        viewHolder.titleTv.setText(nb.getTitle());
        viewHolder.timeTv.setText(nb.getCreate_date());

        // Both branches are needed because holders are recycled, so a marker left visible from an
        // earlier row has to be hidden. GONE also frees the marker's space.
        if (nb.isIs_read()) {
            viewHolder.unReadIv.setVisibility(View.GONE);
        } else {
            viewHolder.unReadIv.setVisibility(View.VISIBLE);
        }

        // item clicks are handled by the holder, which opens the notice detail
        setListener(viewHolder);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(nb.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements NoticeIntemListener {
        @ViewInject(R.id.unReadView)
        View unReadIv;
        @ViewInject(R.id.titleTv)
        TextView titleTv;
        @ViewInject(R.id.contentTv)
        TextView contentTv;
        @ViewInject(R.id.timeTv)
        TextView timeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from itemView; onBindViewHolder reads them, so this
            // must run first.
            ViewUtils.inject(this, itemView);
        }

        @Override
        public void onItemClick(int nid) {
            Intent intent = new Intent(mContext, NoticeDetailActivity.class);
            // The id is sent as a string because NoticeDetailActivity reads it with
            // getStringExtra.
            intent.putExtra("nid", String.valueOf(nid));
            mContext.startActivity(intent);
        }

    }
}
