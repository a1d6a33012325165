/*
 * Holds a list of IndexCarInfo in the field entities; the getter returns that same list reference.
 */
package cn.telretra.mobile.index.entity;

import java.util.List;

public class IndexCarInfoList {
    private List<IndexCarInfo> entities;

    public List<IndexCarInfo> getEntities() {
        return entities;
    }

    public void setEntities(List<IndexCarInfo> entities) {
        this.entities = entities;
    }
}
