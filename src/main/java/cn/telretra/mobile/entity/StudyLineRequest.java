/*
 * Carries one study report. record_type says start or stop, course_type and
 * student_course_subject_id say what is being studied, and duration goes with stop only.
 */
package cn.telretra.mobile.entity;

/**
 * Study report to /course/study_line: record_type 1 start, 2 stop; duration the position reached in
 * ms (stop only).
 */
public class StudyLineRequest {
    /**
     * A string, "1" or "2", not an int.
     */
    private String record_type;
    private String course_type;
    private String student_course_subject_id;
    /**
     * Milliseconds written as a string: a stop at 2 min 30 s sends "150000". It is left null on
     * start.
     */
    private String duration;

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getStudent_course_subject_id() {
        return student_course_subject_id;
    }

    public void setStudent_course_subject_id(String student_course_subject_id) {
        this.student_course_subject_id = student_course_subject_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
