/*
 * Adapter for the course list. It keeps its own list, which setList replaces and appendList
 * extends, each followed by the matching RecyclerView notification. Each row shows the course
 * state, an image loaded through FrecoFactory, and a title rendered from HTML with the evaluation
 * type in colored brackets before the course name. A tap reports the row's student_course_id as a
 * string, together with its position, to the EducationOnItemListener.
 */
package cn.telretra.mobile.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.CourseBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kids.commonframe.base.util.img.FrecoFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class EducationAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CourseBean> list = new ArrayList<>();
    private EducationOnItemListener listener;
    private int whichPage = 0;

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<CourseBean> getList() {
        return list;
    }

    public EducationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Clearing first means a null argument leaves the adapter empty, and then all rows are
     * rebound.
     */
    public void setList(List<CourseBean> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Items are added at the old end, for example 20 rows plus 10 new ones gives
     * notifyItemRangeInserted(20, 10). A null argument is ignored and sends no notification.
     */
    public void appendList(List<CourseBean> list) {
        int location = this.list.size();
        if (list != null) {
            this.list.addAll(location, list);
            notifyItemRangeInserted(location, list.size());
        }
    }

    public interface EducationOnItemListener {
        void onItemClick(String cid, int position);
    }

    public void setListener(EducationOnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.continue_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final CourseBean db = list.get(position);

        viewHolder.stateTv.setText(db.getState());
        FrecoFactory.getInstance(context).disPlay(viewHolder.sdv, db.getImg_url());

        // For evaluation type X and name Y this builds "<font color=\"#E67070\">【X】</font>Y", so
        // Html.fromHtml colors only the bracketed type.
        StringBuffer sb = new StringBuffer();
        sb.append("<font color=\"#E67070\">【").append(db.getEvaluation_type()).append("】</font>");
        sb.append(db.getCourse_name());
        viewHolder.titleTv.setText(Html.fromHtml(sb.toString()));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The id is sent as a string, and ClassDetailActivity later requests the
                    // chapters with it as student_course_id.
                    listener.onItemClick(String.valueOf(db.getStudent_course_id()), position);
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


        @ViewInject(R.id.stateTv)
        TextView stateTv;

        @ViewInject(R.id.sdv)
        SimpleDraweeView sdv;

        @ViewInject(R.id.titleTv)
        TextView titleTv;
    }
}
