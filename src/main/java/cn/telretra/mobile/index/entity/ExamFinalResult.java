/*
 * Holds the exam record's data as a DataBean, whose fields are all strings, so pass_mark and the
 * ids reach the reader as text. data is null until it is set.
 */
package cn.telretra.mobile.index.entity;

import com.kids.commonframe.base.BaseEntity;
import java.io.Serializable;

/**
 * The recorded exam from /exam/create_exam_record; its DataBean travels to ExamActivity in an
 * Intent.
 */
public class ExamFinalResult extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Putting this into an Intent depends on it staying Serializable. Any field added here also
     * needs a serializable type, or writing the extra fails.
     */
    public static class DataBean implements Serializable {
        private String state;
        private String pass_mark;
        private String c_type;
        private String student_course_id;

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

        public String getC_type() {
            return c_type;
        }

        public void setC_type(String c_type) {
            this.c_type = c_type;
        }

        public String getStudent_course_id() {
            return student_course_id;
        }

        public void setStudent_course_id(String student_course_id) {
            this.student_course_id = student_course_id;
        }
    }
}
