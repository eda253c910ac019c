package com.briribex.data.bean;

/**
 * The chat partner (person or group, a KxUser with its msgtype) handed to the chat screens as JSON.
 */
public class KxIMToUserBean extends KxUser {

	private static final long serialVersionUID = 1L;

	private String msgtype;

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
}
