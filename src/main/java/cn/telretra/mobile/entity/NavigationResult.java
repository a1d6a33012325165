/*
 * Holds the guide pages in order. Each entry gives the image of one page and, where the page links
 * somewhere, the address it opens.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;

import java.util.List;

/**
 * /common/get_guide_interface: data.guide is one entry per guide page.
 */
public class NavigationResult extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * One entry per guide page, so the list's size is the number of pages. It is null until
         * set.
         */
        private List<GuideBean> guide;

        public List<GuideBean> getGuide() {
            return guide;
        }

        public void setGuide(List<GuideBean> guide) {
            this.guide = guide;
        }

        public static class GuideBean {
            private String img_url;
            /**
             * "" or "false" when the page's image is not a link.
             */
            private String url;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            /**
             * Returns the raw string, so a caller has to treat both "" and "false" as meaning no
             * link.
             */
            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
