/*
 * Holds a list of PhoneContact in the field list; the setter stores the given reference as is.
 */
package cn.telretra.mobile.message.entity;

import java.util.List;

public class PhoneContactList {
    private List<PhoneContact> list;

    public List<PhoneContact> getList() {
        return list;
    }

    public void setList(List<PhoneContact> list) {
        this.list = list;
    }
}
