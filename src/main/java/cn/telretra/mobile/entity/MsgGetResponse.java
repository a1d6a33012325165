/*
 * Holds a channel's chat history. data.messages lists the messages oldest first, each with a
 * numeric id, record_name, img_url, body text, a date string and is_my.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;
import java.util.List;

/**
 * Chat messages of a channel from /im_chat/get_message, oldest first.
 */
public class MsgGetResponse extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Oldest first, so the newest message is the last entry, and later messages belong after
         * it.
         */
        private List<MessagesBean> messages;

        public List<MessagesBean> getMessages() {
            return messages;
        }

        public void setMessages(List<MessagesBean> messages) {
            this.messages = messages;
        }

        /**
         * is_my is "true" for the user's own messages.
         */
        public static class MessagesBean {
            /**
             * The only numeric field of a message. The others are all strings.
             */
            private int id;
            private String record_name;
            private String img_url;
            private String body;
            /**
             * Kept as text. The order of messages comes from the list, not from parsing this
             * value.
             */
            private String date;
            /**
             * Kept as a string, so testing for "true" is a string comparison. It is null until
             * set, and null doesn't equal "true".
             */
            private String is_my;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getRecord_name() {
                return record_name;
            }

            public void setRecord_name(String record_name) {
                this.record_name = record_name;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getIs_my() {
                return is_my;
            }

            public void setIs_my(String is_my) {
                this.is_my = is_my;
            }
        }
    }
}
