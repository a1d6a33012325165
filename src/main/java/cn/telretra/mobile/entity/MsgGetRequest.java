/*
 * Carries three string ids, last_id, channel_id and new_id, each null until set; the class applies
 * no checks or ordering between them.
 */
package cn.telretra.mobile.entity;

public class MsgGetRequest {
	private String last_id;
	private String channel_id;
	private String new_id;
	public String getLast_id() {
		return last_id;
	}
	public void setLast_id(String last_id) {
		this.last_id = last_id;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getNew_id() {
		return new_id;
	}
	public void setNew_id(String new_id) {
		this.new_id = new_id;
	}
	
}
