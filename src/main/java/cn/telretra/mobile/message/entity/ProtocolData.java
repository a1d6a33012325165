/*
 * Wraps one ProtocolEntity in the field entity, with a direct getter and setter.
 */
package cn.telretra.mobile.message.entity;

public class ProtocolData {
    private ProtocolEntity entity;

    public ProtocolEntity getEntity() {
        return entity;
    }

    public void setEntity(ProtocolEntity entity) {
        this.entity = entity;
    }
}
