/*
 * Holds the user-info response, whose data is a UserInfo itself rather than a wrapper. It is the
 * same type that login returns.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;

/**
 * /userapi/get_info: data is the user itself.
 */
public class UserInfoResult extends BaseEntity {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
