/*
 * Holds a login's answer. data carries the session token, the userScope request address and the
 * logged-in user as a UserInfo, the same type the user-info endpoint returns as its data.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;

/**
 * /userapi/login: the token, the user's request address (userScope) and the user.
 */
public class LoginResult extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The value that ExamDetailRequest later carries as the user's token.
         */
        private String token;
        private String userScope;
        private UserInfo user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserScope() {
            return userScope;
        }

        public void setUserScope(String userScope) {
            this.userScope = userScope;
        }

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }
    }
}
