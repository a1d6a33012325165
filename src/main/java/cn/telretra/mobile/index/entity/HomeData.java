/*
 * Wraps a single HomeList in the field entities, with a direct getter and setter.
 */
package cn.telretra.mobile.index.entity;

public class HomeData {
    private HomeList entities;

    public HomeList getEntities() {
        return entities;
    }

    public void setEntities(HomeList entities) {
        this.entities = entities;
    }
}
