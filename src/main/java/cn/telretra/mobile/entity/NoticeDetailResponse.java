/*
 * Holds one notice's full body as HTML in data.context. The list endpoint gives only the id,
 * title, date and read flag.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;

/**
 * A notice's HTML body (context) from /notice/get_detail.
 */
public class NoticeDetailResponse extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * HTML rather than plain text, so it has to be rendered as markup.
         */
        private String context;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}
