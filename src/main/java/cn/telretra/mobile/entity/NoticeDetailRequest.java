/*
 * Carries one notice id string, which stays null until its setter is called.
 */
package cn.telretra.mobile.entity;

public class NoticeDetailRequest {
	private String notice_id;

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

}
