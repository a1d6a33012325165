/*
 * Wraps one UserInfo entity, which is read and replaced through its accessors.
 */
package cn.telretra.mobile.entity;

public class UserInfoData {
	private UserInfo entity;

	public UserInfo getEntity() {
		return entity;
	}

	public void setEntity(UserInfo entity) {
		this.entity = entity;
	}
}
