/*
 * Holds one page of notices. data wraps the list as notice_list, and each NoticeListBean gives an
 * id, a title, a creation date and a read flag.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;
import java.util.List;

/**
 * A page of notices from /notice/get_list.
 */
public class NoticeListResponse extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<NoticeListBean> notice_list;

        public List<NoticeListBean> getNotice_list() {
            return notice_list;
        }

        public void setNotice_list(List<NoticeListBean> notice_list) {
            this.notice_list = notice_list;
        }

        public static class NoticeListBean {
            /**
             * Numeric, unlike the title and date, which are text.
             */
            private int id;
            private String title;
            /**
             * Kept as text. Nothing here parses it into a date.
             */
            private String create_date;
            /**
             * A primitive, so it reads false until set. The getter keeps the field's name as
             * isIs_read.
             */
            private boolean is_read;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCreate_date() {
                return create_date;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public boolean isIs_read() {
                return is_read;
            }

            public void setIs_read(boolean is_read) {
                this.is_read = is_read;
            }
        }
    }
}
