package cn.telretra.mobile.entity;

/**
 * Page request (1-based page, as a string) of /live/get_list.
 */
public class LiveRequest {
    private String page;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
