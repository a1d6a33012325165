/*
 * Holds a list of IndexPager in the field entities; the getter returns that same list reference.
 */
package cn.telretra.mobile.index.entity;

import java.util.List;

public class IndexResultList {
    private List<IndexPager> entities;

    public List<IndexPager> getEntities() {
        return entities;
    }

    public void setEntities(List<IndexPager> entities) {
        this.entities = entities;
    }
}
