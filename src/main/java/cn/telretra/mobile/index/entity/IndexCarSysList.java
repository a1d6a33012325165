/*
 * Holds a list of IndexCarSys in the field entities; the getter returns that same list reference.
 */
package cn.telretra.mobile.index.entity;

import java.util.List;

public class IndexCarSysList {
    private List<IndexCarSys> entities;

    public List<IndexCarSys> getEntities() {
        return entities;
    }

    public void setEntities(List<IndexCarSys> entities) {
        this.entities = entities;
    }
}
