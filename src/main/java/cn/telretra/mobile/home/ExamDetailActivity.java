/*
 * Runs one exam on screen: it loads the exam's questions from the server, shows them one at a
 * time, grades each answer when the user moves forward, and finally submits a pass or fail score.
 * onCreate reads the exam id, type and name from the launching Intent and sends the detail
 * request. onSuccess with REQUEST_DETAIL wires the previous and next buttons to the returned
 * question list and shows the question at currentPosition. addQuestionToView rebuilds
 * contextLayout and leaves radioGroup or checkBoxList pointing at the new widgets, which
 * setIAnswerAndToast then reads, so grading must follow rendering of the same question. Answers,
 * verdicts and toast flags are stored on the question beans themselves.
 */
package cn.telretra.mobile.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.entity.ExamDetailRequest;
import cn.telretra.mobile.entity.ExamDetailResult;
import cn.telretra.mobile.index.entity.ExamFinalResult;
import cn.telretra.mobile.index.entity.ExamResultRequest;

import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.SPUtils;
import com.kids.commonframe.base.util.ToastUtil;
import com.kids.commonframe.base.view.CustomDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  考试详情界面
 */
public class ExamDetailActivity extends NetWorkActivity {


    //考试分类(继续教育、安全教育等)
    @ViewInject(R.id.examDetailType)
    private TextView examDetailType;
    //试题名字
    @ViewInject(R.id.examDetailName)
    private TextView examDetailName;

    //题目标题（附(回答正确)(回答错误)）
    @ViewInject(R.id.examDetailTitle)
    private TextView examDetailTitle;

    //试题主布局 (完全动态添加)
    @ViewInject(R.id.contextLayout)
    private LinearLayout contextLayout;

    //上一题
    @ViewInject(R.id.examDetailPreBtn)
    private TextView examDetailPreBtn;

    //下一题 或者提交试题
    @ViewInject(R.id.examDetailNextBtn)
    private TextView examDetailNextBtn;


    /**
     * Request codes passed to sendConnection and handed back as the where argument of onSuccess,
     * which switches on them to tell the detail load from the result submission.
     */
    private final int REQUEST_DETAIL = 1;
    private final int REQUEST_RESULT = 2;


    /**
     * Created in onCreate before sendRequest, because every rendering path inflates option rows
     * with it.
     */
    private LayoutInflater layoutInflater;
    //单选组件
    private RadioGroup radioGroup;

    /**
     * Check boxes of the multiple-choice question currently shown, in option order; replaced each
     * time such a question is rendered, and indexed in step with the bean's answers list when
     * grading.
     */
    private List<CheckBox> checkBoxList;


    private String examId;
    private String examType;
    private String examName;
    /**
     * Index into the question list, starting at 0 as the field default; only the previous and next
     * handlers change it, and neither moves it past either end of the list.
     */
    private int currentPosition;  //当前在哪道题上


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exam_detail_layout);
        setTitleText(true, "考试");
        setTitleLeftIcon(true, R.drawable.back_btn);

        Intent intent = getIntent();
        examId = intent.getStringExtra("examId");
        examType = intent.getStringExtra("examType");
        examName = intent.getStringExtra("examName");
        // A missing or unknown type falls back to the default label from getTypeStrFormType.
        examDetailType.setText(getTypeStrFormType(examType));
        examDetailName.setText(examName);

        layoutInflater = LayoutInflater.from(this);

        sendRequest();

    }

    /**
     * Maps the type code to its display label: jx to continuing education, aq to safety education,
     * taxi to taxi. Any other value, including null, gives the no-category label; equals is called
     * on the literal, so a null type cannot throw.
     */
    public String getTypeStrFormType(String type) {
        String typeStr = "暂无分类";
        if ("jx".equals(type)) {
            typeStr = "继续教育";
        } else if ("aq".equals(type)) {
            typeStr = "安全教育";
        } else if ("taxi".equals(type)) {
            typeStr = "出租车";
        }
        return typeStr;
    }

    /**
     * Loads the exam's questions and scoring params. The token saved under the token key (empty
     * string if absent) is sent with the exam id, and the reply arrives in onSuccess under
     * REQUEST_DETAIL.
     */
    private void sendRequest() {
        setIProgressDialogHint("正在获取考试信息，请稍等...");
        String userToken = (String) SPUtils.get(mContext, "token", "");
        ExamDetailRequest request = new ExamDetailRequest();
        request.setExam_id(examId);
        request.setToken(userToken);
        sendConnection("/exam/exam_detail", request, REQUEST_DETAIL, true, ExamDetailResult.class);
    }


    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case REQUEST_DETAIL:
                // The list and params are captured by the button listeners below, so each press
                // works on the same bean objects that hold the user's answers.
                final ExamDetailResult examDetailResult = (ExamDetailResult) result;
                final List<ExamDetailResult.DataBean.QuestionsBean> questionsBeanList = examDetailResult.getData().getQuestions();
                final ExamDetailResult.DataBean.ParamsBean paramsBean = examDetailResult.getData().getParams();
                //上一题
                examDetailPreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // At the first question the index stays 0 and the same question is simply
                        // redrawn; going back never grades, so a selection on screen is not stored
                        // on the bean.
                        if (currentPosition > 0) {  //大于 0 时，才可以上一题
                            currentPosition--;
                        }
                        addQuestionToView(questionsBeanList, currentPosition);
                    }
                });
                //下一题(第一次进来的时候，上一题隐藏,最后一题的时候 下一题变成提交)
                examDetailNextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On the last question the button submits instead of advancing. The
                        // current answer is graded first, then the question is redrawn so it shows
                        // locked with its verdict before the confirm dialog appears.
                        if (currentPosition == questionsBeanList.size() - 1) {  //提交试题
                            if (setIAnswerAndToast(questionsBeanList, currentPosition)) {  //设置当前题目回答状态
                                addQuestionToView(questionsBeanList, currentPosition);
                                // The dialog field comes from the base activity and is shared with
                                // doBackAction, so each use sets its message and both button
                                // listeners again.
                                dialog.setModel(2);
                                dialog.setMessage("确认提交考试结果吗，您可以通过查看上一题，了解您的答题情况？");
                                dialog.setLeftBtnListener("先等等", null);
                                dialog.setRightBtnListener("提交考试", new CustomDialog.DialogListener() {
                                    @Override
                                    public void doClickButton(Button btn, CustomDialog dialog) {
                                        //计算总分并提交试题
                                        int totalValue = 0;
                                        // Each bean marked right adds the params value for its
                                        // type: radio_value for type 1, checkbox_value for type 2,
                                        // tf_value for type 3; any other type adds nothing. For
                                        // example, with radio_value 2 and checkbox_value 3, two
                                        // right single-choice answers plus one right
                                        // multiple-choice answer give 2+2+3 = 7.
                                        for (ExamDetailResult.DataBean.QuestionsBean resultBean : questionsBeanList) {
                                            if (1 == resultBean.getType()) {  //单选
                                                if (resultBean.isAnswerRight()) {  //回答正确
                                                    totalValue += paramsBean.getRadio_value();
                                                }
                                            } else if (2 == resultBean.getType()) {  //多选
                                                if (resultBean.isAnswerRight()) {  //回答正确
                                                    totalValue += paramsBean.getCheckbox_value();
                                                }
                                            } else if (3 == resultBean.getType()) {  //判断
                                                if (resultBean.isAnswerRight()) {  //回答正确
                                                    totalValue += paramsBean.getTf_value();
                                                }
                                            }
                                        }

                                        boolean isPass = false;
                                        // Passing needs at least min_mark, so a total of 7 against
                                        // a min_mark of 7 passes.
                                        if (totalValue >= paramsBean.getMin_mark()) {
                                            isPass = true;
                                        }

                                        String userToken = (String) SPUtils.get(mContext, "token", "");
                                        ExamResultRequest examResultRequest = new ExamResultRequest();
                                        examResultRequest.setExam_id(examId);
                                        examResultRequest.setToken(userToken);
                                        // The score goes as its decimal string, with the state
                                        // approved or noapproved and u_type end; the reply is
                                        // handled under REQUEST_RESULT.
                                        examResultRequest.setPass_mark(totalValue + "");
                                        if (isPass) {
                                            examResultRequest.setState("approved");
                                        } else {
                                            examResultRequest.setState("noapproved");
                                        }
                                        examResultRequest.setU_type("end");

                                        setIProgressDialogHint("正在提交考试结果，请稍等...");
                                        sendConnection("/exam/create_exam_record", examResultRequest, REQUEST_RESULT, true, ExamFinalResult.class);

                                    }
                                });
                                dialog.show();
                            } else {
                                ToastUtil.show(mContext, "请先回答题");
                            }
                        } else {  //普通的下一题
                            // A normal step forward happens only once the current question has an
                            // answer, which setIAnswerAndToast also grades and stores on the bean.
                            if (setIAnswerAndToast(questionsBeanList, currentPosition)) {  //设置当前题目回答状态
                                currentPosition++;
                                addQuestionToView(questionsBeanList, currentPosition);
                            } else {
                                ToastUtil.show(mContext, "请先回答题");
                            }
                        }
                    }
                });
                // Shows the question at currentPosition as soon as the list has arrived.
                addQuestionToView(questionsBeanList, currentPosition);
                break;
            case REQUEST_RESULT:
                // After the record is created, the result data is handed to ExamActivity under the
                // examResult extra and this screen is finished, so back does not return to the
                // exam.
                ExamFinalResult examFinalResult = (ExamFinalResult) result;
                Intent intent = new Intent(mContext, ExamActivity.class);
                intent.putExtra("examResult", examFinalResult.getData());
                startActivity(intent);
                finish();
                break;
        }


    }

    /**
     * 将indexPosition位置的试题添加到view中去
     *
     * @param questionsBeanList
     * @param indexPosition
     */
    private void addQuestionToView(List<ExamDetailResult.DataBean.QuestionsBean> questionsBeanList, int indexPosition) {
        // An out-of-range index draws nothing and leaves the previous question on screen.
        if (indexPosition < questionsBeanList.size()) {
            // The previous button is hidden on the first question but still takes its space
            // (INVISIBLE, not GONE), and the next button reads submit on the last one; with a
            // single question both hold at once.
            if (indexPosition == 0) {
                examDetailPreBtn.setVisibility(View.INVISIBLE);
            } else {
                examDetailPreBtn.setVisibility(View.VISIBLE);
            }
            examDetailNextBtn.setVisibility(View.VISIBLE);
            if (indexPosition == questionsBeanList.size() - 1) {
                examDetailNextBtn.setText("提交");
            } else {
                examDetailNextBtn.setText("下一题");
            }
            ExamDetailResult.DataBean.QuestionsBean questionsBean = questionsBeanList.get(indexPosition);
            // All option views are dropped before new ones are added, so contextLayout only ever
            // holds the current question.
            contextLayout.removeAllViews();
            List<String> questionList = questionsBean.getValues();
            if (1 == questionsBean.getType()) {  //单选
                addRadioButton2View(questionsBean, questionList, false);
            } else if (2 == questionsBean.getType()) {  //多选
                // A fresh list on each render keeps checkBoxList index i matching option i and the
                // bean's answers index i.
                checkBoxList = new ArrayList<>();
                String isAnswerRightStr = "";
                for (int i = 0; i < questionList.size(); i++) {
                    String question = questionList.get(i);
                    View itemView = layoutInflater.inflate(R.layout.layout_chekcbox_btn, null);
                    CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.tempCheckbox);
                    checkBox.setText(getOptionLetter(i) + ". " + question);
                    checkBoxList.add(checkBox);
                    contextLayout.addView(itemView);
                    // Once answered, the correct options (answers value 1) are collected as
                    // letters and the user's own picks (mAnswers value 1) are re-checked. The
                    // boxes become unclickable so the graded answer cannot change. For answers
                    // [1,0,1] the string becomes A,C, with a trailing comma.
                    if (questionsBean.isAnswer()) {
                        if (questionsBean.getAnswers().get(i) == 1) {
                            isAnswerRightStr += getOptionLetter(i) + ",";
                        }
                        if (questionsBean.getmAnswers().get(i) == 1) {
                            checkBox.setChecked(true);
                        }
                        checkBox.setClickable(false);
                    } else {
                        checkBox.setClickable(true);
                    }
                }
                SpannableString spannableString = null;
                if (questionsBean.isAnswer()) {
                    if (questionsBean.isAnswerRight()) {
                        spannableString = new SpannableString("(回答正确)");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#229930")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Drops the trailing comma, so A,C, shows as A,C in the wrong-answer
                        // verdict.
                        isAnswerRightStr = isAnswerRightStr.substring(0, isAnswerRightStr.length() - 1);
                        spannableString = new SpannableString("(回答错误_正确答案:" + isAnswerRightStr + ")");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The title is set fresh, then the colored verdict is appended only for answered
                // questions, so unanswered ones show just the type tag and the name.
                examDetailTitle.setText("(多选题)" + questionsBean.getName());
                if (spannableString != null) {
                    examDetailTitle.append(spannableString);
                }
            } else if (3 == questionsBean.getType()) { //判断

                //判断题的选项固定为 错误/正确
                List<String> judgeOptions = new ArrayList<>();
                judgeOptions.add("错误");
                judgeOptions.add("正确");

                questionsBean.setValues(judgeOptions);
                addRadioButton2View(questionsBean, judgeOptions, true);
            }
        }
    }

    /**
     * 添加单选按钮组件到View中
     *
     * @param questionsBean
     * @param questionList
     */
    private void addRadioButton2View(ExamDetailResult.DataBean.QuestionsBean questionsBean, List<String> questionList, boolean isPanduan) {
        // A new group is built on each render and stored in the field, which is what
        // setIAnswerAndToast reads afterwards.
        radioGroup = new RadioGroup(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioGroup.setLayoutParams(params);
        for (int i = 0; i < questionList.size(); i++) {
            String question = questionList.get(i);
            RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.layout_radiobutton_btn, null);
            radioButton.setText(getOptionLetter(i) + ". " + question);
            // The view id equals the option index, so getCheckedRadioButtonId gives the chosen
            // index directly for comparison with the answers and mAnswers values.
            radioButton.setId(i);
            if (questionsBean.isAnswer()) {
                // For single-choice and judgment questions, mAnswers holds one element, the chosen
                // index, as stored by setIAnswerAndToast; the matching button is checked and all
                // of them are locked.
                int iAnswer = questionsBean.getmAnswers().get(0);
                if (iAnswer == i) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                radioButton.setClickable(false);
            } else {
                radioButton.setClickable(true);
            }
            radioGroup.addView(radioButton);
        }
        SpannableString spannableString = null;
        if (questionsBean.isAnswer()) {
            if (questionsBean.isAnswerRight()) {
                spannableString = new SpannableString("(回答正确)");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#229930")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The right option's letter comes from the first answers value, so an answer of 2
                // shows C.
                spannableString = new SpannableString("(回答错误_正确答案:" + getOptionLetter(questionsBean.getAnswers().get(0)) + ")");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        String questType = "(单选题)";
        if (isPanduan) {
            questType = "(判断题)";
        }
        examDetailTitle.setText(questType + questionsBean.getName());

        if (spannableString != null) {
            examDetailTitle.append(spannableString);
        }
        contextLayout.addView(radioGroup);
    }

    /**
     * 进行答案设置和toast 弹出
     *
     * @param questionsBeanList
     * @param currentPosition
     */
    public boolean setIAnswerAndToast(List<ExamDetailResult.DataBean.QuestionsBean> questionsBeanList, int currentPosition) {
        // Returns true only when the question shown has a selection. It then stores the user's
        // answer, the verdict and the answered flag on the bean, and the toastShow flag keeps the
        // correct or wrong toast to one showing per question. It relies on radioGroup or
        // checkBoxList still belonging to the question at currentPosition.
        boolean isAnswer = false;
        ExamDetailResult.DataBean.QuestionsBean questionsBean = questionsBeanList.get(currentPosition);
        if (1 == questionsBean.getType() || 3 == questionsBean.getType()) {  //单选
            List<String> questionList = questionsBean.getValues();
            boolean isChekced = false;
            // The loop only checks that the checked id is one of 0 to size-1;
            // getCheckedRadioButtonId returns -1 when nothing is selected, so an empty group
            // leaves the question unanswered.
            for (int i = 0; i < questionList.size(); i++) {
                if (i == radioGroup.getCheckedRadioButtonId()) {
                    isChekced = true;
                }
            }
            if (isChekced) {  //已回答
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                List<Integer> answerList = new ArrayList<>();
                answerList.add(radioButtonId);
                questionsBean.setAnswer(true);
                questionsBean.setmAnswers(answerList);

                // Correct when the chosen index equals the first answers value; for a judgment
                // question with answer 1, picking the second button (id 1) is right.
                if (questionsBean.getAnswers().get(0) == radioButtonId) {  //回答正确
                    questionsBean.setAnswerRight(true);
                    // Grading an already answered question again, as when submit is pressed a
                    // second time on the last one, sets the verdict again but does not repeat the
                    // toast.
                    if (!questionsBean.isToastShow()) {
                        ToastUtil.show(mContext, "回答正确");
                        questionsBean.setToastShow(true);
                    }
                } else {
                    questionsBean.setAnswerRight(false);
                    if (!questionsBean.isToastShow()) {
                        ToastUtil.show(mContext, "回答错误");
                        questionsBean.setToastShow(true);
                    }
                }
                isAnswer = true;
            }

        } else if (2 == questionsBean.getType()) {  //多选

            // Builds mAnswers as 1 for each checked box and 0 otherwise, in option order, and
            // counts the answer right only if every position equals the answers list. For answers
            // [1,0,1], ticking A and C gives [1,0,1] and is right, while A alone gives [1,0,0] and
            // is wrong.
            boolean isCheckedOne = false;  //是否选中一个  true已经选择,false 没有选择
            List<Integer> answerList = new ArrayList<>();
            boolean isAnswerRight = true;
            for (int i = 0; i < checkBoxList.size(); i++) {
                CheckBox checkBox = checkBoxList.get(i);

                int myAnswer = 0;
                if (checkBox.isChecked()) {
                    isCheckedOne = true;
                    myAnswer = 1;
                    answerList.add(myAnswer);
                } else {
                    myAnswer = 0;
                    answerList.add(myAnswer);
                }

                if (questionsBean.getAnswers().get(i) != myAnswer) {  //每一项都相等时，才算回答正确
                    isAnswerRight = false;
                }
            }

            // With no box ticked nothing is stored and false is returned, so the caller shows its
            // answer-first toast.
            if (isCheckedOne) {  //选择了至少1个
                questionsBean.setAnswer(true);
                questionsBean.setmAnswers(answerList);
                questionsBean.setAnswerRight(isAnswerRight);
                if (isAnswerRight) {
                    if (!questionsBean.isToastShow()) {
                        ToastUtil.show(mContext, "回答正确");
                        questionsBean.setToastShow(true);
                    }
                } else {
                    if (!questionsBean.isToastShow()) {
                        ToastUtil.show(mContext, "回答错误");
                        questionsBean.setToastShow(true);
                    }
                }
                isAnswer = true;
            }
        }
        return isAnswer;
    }

    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {
        // A failure of either request only shows the message and nothing is reset, so after a
        // failed submit the last question stays answered and pressing submit again reopens the
        // confirm dialog.
        ToastUtil.show(mContext, errMsg);
    }

    /**
     * 返回按钮的点击事件
     *
     * @param view
     */
    @OnClick(R.id.tt_action_bar_right_icon)
    public void backBtn(View view) {
        // The action bar's right icon is bound to this handler and leads to the same confirm-exit
        // dialog as the system back key.
        doBackAction();
    }


    @Override
    public void onBackPressed() {
        // Back never leaves straight away; it goes through the confirm dialog.
        doBackAction();
    }

    /**
     * Only the exit button finishes the activity, while cancel passes a null listener. Finishing
     * drops every answer, since answers live only on the in-memory beans.
     */
    private void doBackAction() {
        dialog.setModel(2);
        dialog.setMessage("考试正在进行中，退出后会丢失所有做题记录，是否继续退出？");
        dialog.setLeftBtnListener("取消", null);
        dialog.setRightBtnListener("退出", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 数字转成,类似于ABCDEF.... 这样子
     *
     * @param position
     * @return
     */
    private String getOptionLetter(int position) {
        // Maps index 0 to A, 1 to B and so on up to 25 to Z; an index of 26 or more gives an empty
        // string, so the option text would start with a bare period.
        String strAbc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String result = "";
        if (position < strAbc.length()) {
            char charStr = strAbc.charAt(position);
            result = charStr + "";
        }
        return result;
    }


}
