/*
 * Shows a numbered list of course chapters in a RecyclerView and reports taps by row position. The
 * adapter keeps its own list, which setList replaces and appendList extends, and each change is
 * followed by the matching RecyclerView notification. Each row shows the chapter name, total and
 * studied minutes, a zero-padded index and the progress percent. Taps go to the
 * ClassItemClickListener given through setListener.
 */
package cn.telretra.mobile.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.ClassDetailResponse;
import cn.telretra.mobile.tools.TimeUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class ClassAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This list belongs to the adapter: setList and appendList copy element references into it, so
     * later changes to the caller's list do not alter the rows.
     */
    private List<ClassDetailResponse.DataBean.ChildsBean> list = new ArrayList<>();
    private ClassItemClickListener listener;

    public ClassAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * The list is cleared first, so a null argument leaves the adapter empty, and every row is
     * then rebound by notifyDataSetChanged.
     */
    public void setList(List<ClassDetailResponse.DataBean.ChildsBean> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy, so any edit made through it needs a matching
     * notify call before the view reflects it.
     */
    public List<ClassDetailResponse.DataBean.ChildsBean> getList() {
        return list;
    }

    /**
     * New items go after the old end, so the inserted range starts at the previous size. For
     * example, 10 rows plus 5 new ones gives notifyItemRangeInserted(10, 5). A null argument
     * changes nothing and sends no notification.
     */
    public void appendList(List<ClassDetailResponse.DataBean.ChildsBean> list) {
        int location = this.list.size();
        if (list != null) {
            this.list.addAll(location, list);
            notifyItemRangeInserted(location, list.size());
        }
    }

    public void setListener(ClassItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.class_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The "00" pattern pads to at least two digits: position 0 shows "01" and position 11
        // shows "12", while a hundredth row shows "100".
        Format f = new DecimalFormat("00");
        DecimalFormat progressDecimalFormat = new DecimalFormat("#");
        final ClassDetailResponse.DataBean.ChildsBean cb = list.get(position);
        viewHolder.nameTv.setText(cb.getName());
        // tot_time is shown as received, but max_time passes through TimeUtils.getMinutes before
        // it is displayed.
        viewHolder.studyTimeTv.setText("总课时:" + cb.getTot_time() + "分钟,已学课时:" + TimeUtils.getMinutes(cb.getMax_time()) + "分钟");
        viewHolder.numTv.setText(f.format(position + 1));
        viewHolder.progressTv.setText(cb.getPercent()+"%");
        // The position captured here is the one at bind time. The listener is read at click time,
        // so a listener set after binding still receives taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }

        @ViewInject(R.id.nameTv)
        TextView nameTv;

        @ViewInject(R.id.progressTv)
        TextView progressTv;

        @ViewInject(R.id.studyTimeTv)
        TextView studyTimeTv;

        @ViewInject(R.id.numTv)
        TextView numTv;
    }

    interface ClassItemClickListener {
        void onItemClick(int position);
    }
}
