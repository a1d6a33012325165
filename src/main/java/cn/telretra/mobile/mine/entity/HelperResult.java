/*
 * Carries a HelperUrl payload in its data field, on top of whatever BaseEntity provides.
 */
package cn.telretra.mobile.mine.entity;

import com.kids.commonframe.base.BaseEntity;

public class HelperResult extends BaseEntity {
    private HelperUrl data;
    public HelperUrl getData() {
        return data;
    }
    public void setData(HelperUrl data) {
        this.data = data;
    }
}
