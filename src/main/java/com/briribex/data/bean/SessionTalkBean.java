package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A service chat session opened by the server.
 */
public class SessionTalkBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname;
	private String headurl;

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
}
