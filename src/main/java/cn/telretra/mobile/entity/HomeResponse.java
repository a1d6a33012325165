/*
 * Holds the home screen's data in one object: the unread notice count, the banner entries (each an
 * image paired with the url it opens) and the latest notice, of which only the title is kept.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;

import java.util.List;

/**
 * /get_shouye_info: unread notice count, banner images and the latest notice.
 */
public class HomeResponse extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads 0 until it is set, which is the same value as having no unread notices.
         */
        private int unread_notice_count;
        /**
         * Null until set. Each entry pairs one banner image with its url.
         */
        private List<LunboBean> lunbo;
        private NoticeBean notice;

        public int getUnread_notice_count() {
            return unread_notice_count;
        }

        public void setUnread_notice_count(int unread_notice_count) {
            this.unread_notice_count = unread_notice_count;
        }

        public List<LunboBean> getLunbo() {
            return lunbo;
        }

        public void setLunbo(List<LunboBean> lunbo) {
            this.lunbo = lunbo;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        /**
         * 轮播图: image address and the page it opens.
         */
        public static class LunboBean {
            private String image;
            private String url;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class NoticeBean {
            /**
             * The only notice field kept here. NoticeBean has no id, so the notice can't be opened
             * from this object alone.
             */
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
