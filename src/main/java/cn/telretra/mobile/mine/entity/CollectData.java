/*
 * Holds a list of CollectCarInfo entries, stored and returned as given through a plain getter and
 * setter.
 */
package cn.telretra.mobile.mine.entity;

import java.util.List;

public class CollectData {

    private List<CollectCarInfo> entities;

    public List<CollectCarInfo> getEntities() {
        return entities;
    }

    public void setEntities(List<CollectCarInfo> entities) {
        this.entities = entities;
    }
}
