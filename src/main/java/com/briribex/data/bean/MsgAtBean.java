/*
 * Holds one entry of KxMessage.atlist: just the mentioned person's id and nickname.
 */
package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A person mentioned (@) in a group message.
 */
public class MsgAtBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname;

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
}
