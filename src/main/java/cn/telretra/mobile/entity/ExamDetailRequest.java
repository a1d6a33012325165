package cn.telretra.mobile.entity;

/**
 * Request of /exam/exam_detail: the exam and the user's token.
 */
public class ExamDetailRequest {
    private String exam_id;
    private String token;

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
