/*
 * Bean carrying a single String apply_id with a direct getter and setter.
 */
package cn.telretra.mobile.message.entity;

public class ApplyData {
    private String apply_id;

    public String getApply_id() {
        return apply_id;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }
}
