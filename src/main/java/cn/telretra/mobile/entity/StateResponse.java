/*
 * Holds the Study tab's courses of one state in data.student_course_list, using CourseBean, the
 * entry type EduClassResponse lists too.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;
import java.util.List;

/**
 * The Study tab's courses of one state from /course/get_user_course_list.
 */
public class StateResponse extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set. A missing list and an empty list are not told apart here.
         */
        private List<CourseBean> student_course_list;

        public List<CourseBean> getStudent_course_list() {
            return student_course_list;
        }

        public void setStudent_course_list(List<CourseBean> student_course_list) {
            this.student_course_list = student_course_list;
        }
    }
}
