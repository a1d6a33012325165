/*
 * Wraps one SystemInfo object in its entity field, with a plain getter and setter.
 */
package cn.telretra.mobile.mine.entity;

public class SystemInfoData {

    private SystemInfo entity;

    public SystemInfo getEntity() {
        return entity;
    }

    public void setEntity(SystemInfo entity) {
        this.entity = entity;
    }
}
