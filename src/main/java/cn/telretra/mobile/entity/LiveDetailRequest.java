/*
 * Carries one live id string, which stays null until its setter is called.
 */
package cn.telretra.mobile.entity;

public class LiveDetailRequest {
	private String live_id;

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

}
