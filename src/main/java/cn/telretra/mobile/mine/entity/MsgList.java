/*
 * Holds a list of MsgEntity items in its entities field; the setter stores the given reference and
 * the getter returns it.
 */
package cn.telretra.mobile.mine.entity;

import java.util.List;

public class MsgList  {

    private List<MsgEntity> entities;

    public List<MsgEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<MsgEntity> entities) {
        this.entities = entities;
    }
}
