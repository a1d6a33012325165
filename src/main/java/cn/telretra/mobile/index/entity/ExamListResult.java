/*
 * Holds one page of exams as a list of DataBean rows, one per exam. Every field in a row is a
 * String, including the pass mark, so numbers arrive as text.
 */
package cn.telretra.mobile.index.entity;

import com.kids.commonframe.base.BaseEntity;
import java.util.List;

/**
 * A page of exams from /exam/exam_type_list (state approved/noapproved/draft).
 */
public class ExamListResult extends BaseEntity {
    /**
     * Nothing gives this a default, so it is null when no list was set, not an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String exam_id;
        private String name;
        private String evaluation_type;
        private String state;
        /**
         * pass_mark is text, so a reader comparing scores must parse it first and allow for null.
         */
        private String pass_mark;

        public String getExam_id() {
            return exam_id;
        }

        public void setExam_id(String exam_id) {
            this.exam_id = exam_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEvaluation_type() {
            return evaluation_type;
        }

        public void setEvaluation_type(String evaluation_type) {
            this.evaluation_type = evaluation_type;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPass_mark() {
            return pass_mark;
        }

        public void setPass_mark(String pass_mark) {
            this.pass_mark = pass_mark;
        }
    }
}
