/*
 * Wraps one MsgDetailEntity in its entity field, with a plain getter and setter.
 */
package cn.telretra.mobile.mine.entity;

public class MsgDetailData {

    private MsgDetailEntity entity;

    public MsgDetailEntity getEntity() {
        return entity;
    }

    public void setEntity(MsgDetailEntity entity) {
        this.entity = entity;
    }
}
