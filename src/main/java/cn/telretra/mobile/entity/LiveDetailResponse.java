/*
 * Holds one live class's detail: its title, its start time and the address of its stream. All
 * three are kept as strings.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;

/**
 * A live class's title, start time and stream address from /live/get_detail.
 */
public class LiveDetailResponse extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * Kept as text. Nothing here parses it into a date.
         */
        private String start_time;
        /**
         * Kept as text, and nothing here checks its form. It is null until set.
         */
        private String live_play_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getLive_play_url() {
            return live_play_url;
        }

        public void setLive_play_url(String live_play_url) {
            this.live_play_url = live_play_url;
        }
    }
}
