/*
 * Wraps one list of dealer entities, which is read and replaced whole through its getter and
 * setter.
 */
package cn.telretra.mobile.business.entity;

import java.util.ArrayList;

public class DealerData {
	private ArrayList<DealerEnity> entities;

	public ArrayList<DealerEnity> getEntities() {
		return entities;
	}

	public void setEntities(ArrayList<DealerEnity> entities) {
		this.entities = entities;
	}
}
