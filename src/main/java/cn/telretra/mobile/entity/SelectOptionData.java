/*
 * Wraps a single SelectOptionList in the field entities, which is read and replaced through its
 * accessors.
 */
package cn.telretra.mobile.entity;

public class SelectOptionData {
	private SelectOptionList entities;

	public SelectOptionList getEntities() {
		return entities;
	}

	public void setEntities(SelectOptionList entities) {
		this.entities = entities;
	}
	
}
