/*
 * Holds the chat messages in display order and shows each one in one of two layouts, chosen by
 * whether the message is marked as the user's own. insertList adds a batch at the end for newer
 * messages or at the start for older ones. getList returns the backing list itself, and
 * LiveActivity reads its first and last ids to build the next requests.
 */
package cn.telretra.mobile.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.MsgGetResponse;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kids.commonframe.base.util.img.FrecoFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LiveMsgAdapter extends RecyclerView.Adapter {
    private List<MsgGetResponse.DataBean.MessagesBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int MSG_OTHER = 0;
    private static int MSG_MY = 1;

    public LiveMsgAdapter(Context context) {
        list = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<MsgGetResponse.DataBean.MessagesBean> getList() {
        return list;
    }

    /**
     * fromEnd true appends and false inserts at index 0. For example, with 10 messages, a batch of
     * 3 from the end fills positions 10 to 12, and from the start fills 0 to 2. A null batch
     * changes nothing.
     */
    public void insertList(List<MsgGetResponse.DataBean.MessagesBean> list, boolean fromEnd) {
        if (list != null) {
            int size = 0;
            if (fromEnd) {
                size = this.list.size();
            }
            this.list.addAll(size, list);
            notifyItemRangeInserted(size, list.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Other people's messages use live_msg_item; every other type uses the own-message layout.
        if (viewType == MSG_OTHER) {
            View view = inflater.inflate(R.layout.live_msg_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.live_my_msg_item, parent, false);
            holder = new MyItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, so the cast matches the holder that
        // onCreateViewHolder made for that type.
        if (getItemViewType(position) == MSG_OTHER) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            MsgGetResponse.DataBean.MessagesBean bean = list.get(position);
            // Only other people's messages show a sender name.
            viewHolder.nameTv.setText(bean.getRecord_name());
            FrecoFactory.getInstance(context).disPlay(viewHolder.sdv, bean.getImg_url());
            viewHolder.contentTv.setText(bean.getBody());
            viewHolder.timeTv.setText(bean.getDate());
        } else {
            MyItemViewHolder viewHolder = (MyItemViewHolder) holder;
            MsgGetResponse.DataBean.MessagesBean bean = list.get(position);
            FrecoFactory.getInstance(context).disPlay(viewHolder.sdv, bean.getImg_url());
            viewHolder.contentTv.setText(bean.getBody());
            viewHolder.timeTv.setText(bean.getDate());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        MsgGetResponse.DataBean.MessagesBean bean = list.get(position);
        // Boolean.parseBoolean is true only for "true" in any letter case. Null or any other value
        // counts as someone else's message.
        return Boolean.parseBoolean(bean.getIs_my()) ? MSG_MY : MSG_OTHER;
    }

    /**
     * 其他人消息布局
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.sdv)
        private SimpleDraweeView sdv;
        @ViewInject(R.id.nameTv)
        private TextView nameTv;
        @ViewInject(R.id.contentTv)
        private TextView contentTv;
        @ViewInject(R.id.timeTv)
        private TextView timeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    /**
     * 本人消息布局
     */
    class MyItemViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.sdv)
        private SimpleDraweeView sdv;
        @ViewInject(R.id.nameTv)
        private TextView nameTv;
        @ViewInject(R.id.contentTv)
        private TextView contentTv;
        @ViewInject(R.id.timeTv)
        private TextView timeTv;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}
