/*
 * Only data is declared here, and it stays null until set, so callers of getData() must allow for
 * a response without it.
 */
package cn.telretra.mobile.mine.entity;

import com.kids.commonframe.base.BaseEntity;

/**
 * /common/get_system_info: data.entity holds the company's contact details.
 */
public class SystemInfoResult extends BaseEntity {
    private SystemInfoData data;

    public SystemInfoData getData() {
        return data;
    }

    public void setData(SystemInfoData data) {
        this.data = data;
    }
}
