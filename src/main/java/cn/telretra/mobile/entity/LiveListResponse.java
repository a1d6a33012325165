/*
 * Holds one page of live classes. Each DataBean entry gives a numeric id, a channel_id, a title,
 * an image, a start time and a state. Every field except id is text.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;
import java.util.List;

/**
 * A page of live classes from /live/get_list.
 */
public class LiveListResponse extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Numeric, while channel_id is text. The two are separate fields and neither is derived
         * from the other.
         */
        private int id;
        private String channel_id;
        private String title;
        private String image;
        /**
         * Kept as text. Nothing here parses it into a date.
         */
        private String start_time;
        /**
         * Kept as the response's text. No set of allowed values is checked here.
         */
        private String state;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
