/*
 * Carries the course-detail reply. data holds the course's settings in CourseBean and its lessons
 * in childs. Because serializing the response walks every field, each nested type also implements
 * Serializable, and any field added later must be serializable as well.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * A course and its lessons from /course/get_user_{xj,aq,taxi}_childlist; Serializable, as the whole
 * response travels to StudyDetailActivity in an Intent.
 */
public class ClassDetailResponse extends BaseEntity implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * These classes are static nested, so serializing one does not pull in an outer instance. The
     * same holds for CourseBean and ChildsBean.
     */
    public static class DataBean implements Serializable {
        private CourseBean course;
        /**
         * The field is declared as List, which is not itself Serializable. Serializing the
         * response succeeds only if the list object actually stored is serializable.
         */
        private List<ChildsBean> childs;

        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        public List<ChildsBean> getChilds() {
            return childs;
        }

        public void setChilds(List<ChildsBean> childs) {
            this.childs = childs;
        }

        /**
         * face is "static" for static face checks; time_num the shortest counted study (min),
         * duration the face re-check interval (min).
         */
        public static class CourseBean implements Serializable {
            private String course_name;
            private String state;
            private String img_url;
            /**
             * Compared as a string: "static" marks a static face check, and any other value, null
             * included, does not.
             */
            private String face;
            private boolean continuity;
            private String exam_id;
            private String evaluation_type;
            /**
             * The unit is minutes, e.g. with time_num 30 a study stretch of 20 minutes is not
             * counted.
             */
            private int time_num;
            /**
             * Also in minutes, e.g. with duration 5 a face re-check falls due after every 5
             * minutes of study.
             */
            private int duration;

            public String getCourse_name() {
                return course_name;
            }

            public void setCourse_name(String course_name) {
                this.course_name = course_name;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getFace() {
                return face;
            }

            public void setFace(String face) {
                this.face = face;
            }

            public boolean isContinuity() {
                return continuity;
            }

            public void setContinuity(boolean continuity) {
                this.continuity = continuity;
            }

            public String getExam_id() {
                return exam_id;
            }

            public void setExam_id(String exam_id) {
                this.exam_id = exam_id;
            }

            public String getEvaluation_type() {
                return evaluation_type;
            }

            public void setEvaluation_type(String evaluation_type) {
                this.evaluation_type = evaluation_type;
            }

            public int getTime_num() {
                return time_num;
            }

            public void setTime_num(int time_num) {
                this.time_num = time_num;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }
        }

        /**
         * A lesson: tot_time in minutes, max_time (studied position) in ms, percent 0-100, note as
         * HTML.
         */
        public static class ChildsBean implements Serializable {
            private int id;
            private String name;
            /**
             * tot_time and max_time use different units, so comparing them needs a conversion. A
             * 10-minute lesson studied halfway has tot_time 10 and max_time 300000.
             */
            private int tot_time;
            private int max_time;
            /**
             * This is a whole-number percentage, so half is 50 rather than 0.5, and as an int it
             * cannot hold 37.5.
             */
            private int percent;
            private String playurl;
            /**
             * note must be rendered as markup; shown as plain text, its tags would appear
             * literally.
             */
            private String note;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getTot_time() {
                return tot_time;
            }

            public void setTot_time(int tot_time) {
                this.tot_time = tot_time;
            }

            public int getMax_time() {
                return max_time;
            }

            public void setMax_time(int max_time) {
                this.max_time = max_time;
            }

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public String getPlayurl() {
                return playurl;
            }

            public void setPlayurl(String playurl) {
                this.playurl = playurl;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }
    }
}
