/*
 * Plain mutable bean holding six String values: exam_id, pass_mark, state, u_type, description and
 * token. Each field has one getter and one setter that read or assign it directly, with no checks
 * or conversion.
 */
package cn.telretra.mobile.index.entity;

public class ExamResultRequest {
    private String exam_id;
    private String pass_mark;
    private String state;
    private String u_type;
    private String description;
    /**
     * Like the other fields, this stays null until setToken is called, because nothing in the
     * class assigns a default or rejects null.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getPass_mark() {
        return pass_mark;
    }

    public void setPass_mark(String pass_mark) {
        this.pass_mark = pass_mark;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getU_type() {
        return u_type;
    }

    public void setU_type(String u_type) {
        this.u_type = u_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
