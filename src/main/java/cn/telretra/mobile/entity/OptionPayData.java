/*
 * Wraps a single OptionPayList in the field entities, with a plain getter and setter.
 */
package cn.telretra.mobile.entity;

public class OptionPayData {

	private OptionPayList entities;

	public OptionPayList getEntities() {
		return entities;
	}

	public void setEntities(OptionPayList entities) {
		this.entities = entities;
	}
}
