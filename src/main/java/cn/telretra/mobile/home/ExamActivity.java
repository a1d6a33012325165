/*
 * Shows the outcome of one finished exam, which arrives through the launching Intent as the
 * serializable extra "examResult". onCreate reads that object once into a field and uses its state
 * to pick the pass or fail icon, headline and score colour. When the user taps the course button,
 * the same field supplies the course type index and course id for the course detail screen. The
 * other button returns to the main screen and closes this one.
 */
package cn.telretra.mobile.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telretra.mobile.MainActivity;
import cn.telretra.mobile.R;
import cn.telretra.mobile.index.entity.ExamFinalResult;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ExamActivity extends NetWorkActivity {

    @ViewInject(R.id.examResultIcon)
    private ImageView examResultIcon;
    @ViewInject(R.id.examResultTitle)
    private TextView examResultTitle;
    @ViewInject(R.id.examResultSubTitle)
    private TextView examResultSubTitle;

    private ExamFinalResult.DataBean examResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout that holds the three result views written to below.
        setContentView(R.layout.exam_layout);

        setTitleText(true, "考试");
        setTitleLeftIcon(true, R.drawable.back_btn);

        examResult = (ExamFinalResult.DataBean) getIntent().getSerializableExtra("examResult");
        // Only the exact state "approved" counts as a pass; any other value, including null, takes
        // the fail branch.
        if ("approved".equals(examResult.getState())) {
            examResultIcon.setImageResource(R.drawable.exam_success);
            examResultTitle.setText("恭喜您，考试通过");
            examResultSubTitle.setText("你的考试成绩是");
            // A mark of "85" gives "85分", length 3, so the span 0..2 covers just "85".
            SpannableString spannableString = new SpannableString(examResult.getPass_mark() + "分");
            // colour the score only, leaving the trailing unit character uncoloured
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#229930")), 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append keeps the span, so the coloured score follows the plain prefix set on the
            // line before.
            examResultSubTitle.append(spannableString);
        } else {
            examResultIcon.setImageResource(R.drawable.exam_fail);
            examResultTitle.setText("很遗憾，您考试未通过");
            examResultSubTitle.setText("你的考试成绩是");
            SpannableString spannableString = new SpannableString(examResult.getPass_mark() + "分");
            // colour the score only, leaving the trailing unit character uncoloured
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")), 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            examResultSubTitle.append(spannableString);
        }
    }

    /**
     * Both network callbacks have empty bodies, so any response delivered here is ignored.
     */
    @Override
    public void onSuccess(BaseEntity result, int where) {

    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {

    }

    @OnClick( {R.id.examResultBtnBack, R.id.examResultBtnCourse} )
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.examResultBtnBack:
                Intent backIntent = new Intent(this, MainActivity.class);
                startActivity(backIntent);
                // finish removes this screen, so going back from the main screen does not return
                // to the result.
                finish();
                break;
            case R.id.examResultBtnCourse:
                Intent intent = new Intent(mContext, ClassDetailActivity.class);
                // Unmatched or null course types keep the default 0, the same index as "jx".
                int courseType = 0;
                if ("jx".equals(examResult.getC_type())) {
                    courseType = 0;
                } else if ("aq".equals(examResult.getC_type())) {
                    courseType = 1;
                } else if ("taxi".equals(examResult.getC_type())) {
                    courseType = 2;
                }
                intent.putExtra("which", courseType);
                intent.putExtra("course_id", examResult.getStudent_course_id());
                // Unlike the back button, this leaves the result screen open underneath the course
                // detail screen.
                startActivity(intent);
                break;

        }
    }
}
