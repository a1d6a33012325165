package cn.telretra.mobile.entity;

/**
 * Page request (1-based page, as a string) of /course/get_user_{xj,aq,taxi}_list.
 */
public class EduRequest {
    private String page;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
