/*
 * Pairs a channel id with message content, both plain strings that start null and are stored
 * without any checks.
 */
package cn.telretra.mobile.entity;

public class MsgSendRequest {
	private String channel_id;
	private String message_content;
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getMessage_content() {
		return message_content;
	}
	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}
}
