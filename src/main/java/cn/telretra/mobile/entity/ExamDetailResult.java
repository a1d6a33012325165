/*
 * Holds one exam as the detail endpoint returns it. data.questions lists the questions, each with
 * its type, name, option values and right answers, and data.params gives the points for each
 * question type and the pass mark. Each QuestionsBean also has fields for the user's answering
 * state, kept next to the exam's own data so one list drives the whole screen.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;
import java.util.List;

/**
 * An exam's questions and scoring params from /exam/exam_detail.
 */
public class ExamDetailResult extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Questions and params arrive together in one object, and both are null until set.
     */
    public static class DataBean {
        private List<QuestionsBean> questions;
        private ParamsBean params;

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        public ParamsBean getParams() {
            return params;
        }

        public void setParams(ParamsBean params) {
            this.params = params;
        }

        /**
         * type 1 single, 2 multiple, 3 true/false; answers holds the right index (types 1, 3) or
         * one 0/1 per option (type 2). answer, mAnswers (the user's picks, same form as answers),
         * answerRight and toastShow are ExamDetailActivity's answering state.
         */
        public static class QuestionsBean {
            /**
             * Decides how answers and mAnswers are read. For type 2 with four options, answers
             * [0,1,1,0] marks the second and third options right, and a matching mAnswers has the
             * same four entries.
             */
            private int type;
            private String name;
            /**
             * Option labels, in the order that the indexes and flags in answers and mAnswers refer
             * to.
             */
            private List<String> values;
            private List<Integer> answers;
            /**
             * A primitive, so it reads false until it is set.
             */
            private boolean answer;
            /**
             * Null until the user's picks are stored, unlike the three boolean state fields, which
             * default to false. The getter keeps the prefix as getmAnswers.
             */
            private List<Integer> mAnswers;
            /**
             * Defaults to false, so a question that has never been checked reads as wrong.
             */
            private boolean answerRight;
            /**
             * Defaults to false and is kept for each question, so a toast flag set on one question
             * doesn't carry over to another.
             */
            private boolean toastShow;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<String> getValues() {
                return values;
            }

            public void setValues(List<String> values) {
                this.values = values;
            }

            public List<Integer> getAnswers() {
                return answers;
            }

            public void setAnswers(List<Integer> answers) {
                this.answers = answers;
            }

            public boolean isAnswer() {
                return answer;
            }

            public void setAnswer(boolean answer) {
                this.answer = answer;
            }

            public List<Integer> getmAnswers() {
                return mAnswers;
            }

            public void setmAnswers(List<Integer> mAnswers) {
                this.mAnswers = mAnswers;
            }

            public boolean isAnswerRight() {
                return answerRight;
            }

            public void setAnswerRight(boolean answerRight) {
                this.answerRight = answerRight;
            }

            public boolean isToastShow() {
                return toastShow;
            }

            public void setToastShow(boolean toastShow) {
                this.toastShow = toastShow;
            }
        }

        /**
         * Points per right answer of each type, and the pass mark.
         */
        public static class ParamsBean {
            /**
             * Points are given per right answer. With radio_value 2, checkbox_value 4 and tf_value
             * 1, five single, five multiple and ten true/false questions all answered right score
             * 10 + 20 + 10 = 40, which is then held against min_mark.
             */
            private int radio_value;
            private int checkbox_value;
            private int tf_value;
            /**
             * The pass mark is on the same scale as the summed points above, not a percentage of
             * them.
             */
            private int min_mark;

            public int getRadio_value() {
                return radio_value;
            }

            public void setRadio_value(int radio_value) {
                this.radio_value = radio_value;
            }

            public int getCheckbox_value() {
                return checkbox_value;
            }

            public void setCheckbox_value(int checkbox_value) {
                this.checkbox_value = checkbox_value;
            }

            public int getTf_value() {
                return tf_value;
            }

            public void setTf_value(int tf_value) {
                this.tf_value = tf_value;
            }

            public int getMin_mark() {
                return min_mark;
            }

            public void setMin_mark(int min_mark) {
                this.min_mark = min_mark;
            }
        }
    }
}
