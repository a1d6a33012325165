/*
 * A plain holder of one course-list entry. Each field has a matching getter and setter, and
 * nothing is computed or checked between them.
 */
package cn.telretra.mobile.entity;

/**
 * One of the user's courses in a course list; otype (xj/aq/taxi) names its kind, page_count the
 * list's number of pages.
 */
public class CourseBean {
    private int student_course_id;
    private String course_name;
    private String evaluation_type;
    private String state;
    private String img_url;
    /**
     * Kept as the raw string. Its values are the same three names that appear in the childlist
     * request paths.
     */
    private String otype;
    /**
     * page_count describes the whole list but sits on each entry, so any single entry of a page
     * can supply it.
     */
    private int page_count;

    public int getStudent_course_id() {
        return student_course_id;
    }

    public void setStudent_course_id(int student_course_id) {
        this.student_course_id = student_course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getOtype() {
        return otype;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
