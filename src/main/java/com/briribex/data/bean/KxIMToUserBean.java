package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * The chat partner (person or group) handed to the chat screens as JSON.
 */
public class KxIMToUserBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname;
	private String headurl;
	private String msgtype;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
}
