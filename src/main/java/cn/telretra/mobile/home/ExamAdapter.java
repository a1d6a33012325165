/*
 * Feeds a RecyclerView with exam rows, each inflated from exam_item_layout and bound from one
 * ExamListResult.DataBean. The adapter owns the backing list. setData replaces its contents and
 * appendData adds to them; both ignore null and refresh the whole list. Binding maps each exam's
 * state to a status label, score text and colours, and shows an action button only for exams not
 * yet graded. Tapping that button reports the row position to the listener set through
 * setListener.
 */
package cn.telretra.mobile.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.index.entity.ExamListResult;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter {
    /**
     * Never reassigned: setData copies into this list rather than swapping the reference, so
     * getDataList always points at the current rows.
     */
    private List<ExamListResult.DataBean> dataList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ExamOnItemListener listener;

    public ExamAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list itself; changes made through it are not followed by any notify call
     * here.
     */
    public List<ExamListResult.DataBean> getDataList() {
        return dataList;
    }

    /**
     * A null argument leaves the current rows untouched and triggers no refresh, while an empty
     * list clears every row.
     */
    public void setData(List<ExamListResult.DataBean> dataList) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds after the existing rows, so 10 rows plus a page of 10 gives 20; the whole list is
     * redrawn, not only the new range.
     */
    public void appendData(List<ExamListResult.DataBean> dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setListener(ExamOnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.exam_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns an ItemViewHolder for every view type.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        ExamListResult.DataBean bean = dataList.get(position);
        viewHolder.examListType.setText(getTypeStrFormType(bean.getEvaluation_type()));
        viewHolder.examListName.setText(bean.getName());
        // approved and noapproved show the pass mark and hide the button; any other state is
        // treated as a pending exam with the start label and a visible button.
        if ("approved".equals(bean.getState())) {
            viewHolder.examListBtn.setVisibility(View.GONE);
            viewHolder.examListStatus.setText("合格");
            viewHolder.examListScope.setText(bean.getPass_mark());
            viewHolder.examListStatus.setTextColor(Color.parseColor("#32a13f"));
            viewHolder.examListScope.setTextColor(Color.parseColor("#32a13f"));
        } else if ("noapproved".equals(bean.getState())) {
            viewHolder.examListBtn.setVisibility(View.GONE);
            viewHolder.examListStatus.setText("不合格");
            viewHolder.examListScope.setText(bean.getPass_mark());
            viewHolder.examListStatus.setTextColor(Color.parseColor("#d51b32"));
            viewHolder.examListScope.setTextColor(Color.parseColor("#d51b32"));
        } else if ("draft".equals(bean.getState())) {
            viewHolder.examListBtn.setVisibility(View.VISIBLE);
            viewHolder.examListStatus.setText("开始考试");
            viewHolder.examListScope.setText("暂无");
            viewHolder.examListStatus.setTextColor(Color.parseColor("#047aff"));
            viewHolder.examListScope.setTextColor(Color.parseColor("#9b9b9b"));
        } else {
            viewHolder.examListBtn.setVisibility(View.VISIBLE);
            viewHolder.examListStatus.setText("开始考试");
            viewHolder.examListScope.setText("暂无");
            viewHolder.examListStatus.setTextColor(Color.parseColor("#047aff"));
            viewHolder.examListScope.setTextColor(Color.parseColor("#9b9b9b"));
        }

        // A new click listener is attached on each bind. It reports the position captured at bind
        // time and does nothing while no listener is set.
        viewHolder.examListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Uses the same three codes as the course type mapping on the result screen; null or any other
     * code gets the fallback label.
     */
    public String getTypeStrFormType(String type) {
        return "jx".equals(type) ? "继续教育" : "aq".equals(type) ? "安全教育" : "taxi".equals(type) ? "出租车" : "暂无分类";
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Its own onItemClick is empty; row clicks go only to the adapter's listener field.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements ExamOnItemListener {
        @ViewInject(R.id.examListType)
        TextView examListType;
        @ViewInject(R.id.examListName)
        TextView examListName;
        @ViewInject(R.id.examListStatus)
        TextView examListStatus;
        @ViewInject(R.id.examListScope)
        TextView examListScope;
        @ViewInject(R.id.examListBtn)
        TextView examListBtn;

        public ItemViewHolder(View view) {
            super(view);
            // Fills the annotated fields from the inflated row, so they are ready before the first
            // bind uses them.
            ViewUtils.inject(this, view);
        }

        @Override
        public void onItemClick(int index) {

        }
    }

    /**
     * Package-private, so only classes in this package can implement it and register through
     * setListener.
     */
    interface ExamOnItemListener {
        void onItemClick(int position);
    }
}
