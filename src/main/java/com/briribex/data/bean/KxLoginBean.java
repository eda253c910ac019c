/*
 * Holds the logged-in IM user: id, code, password, nickname and head image address. Each field is
 * a plain string set through its setter.
 */
package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * The IM login reply's user (1002 data), stored as JSON under lst_member_kx.
 */
public class KxLoginBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String kxcode;
	/**
	 * No field in this class is transient, so the password goes out with the others whenever the
	 * object is serialized.
	 */
	private String password;
	private String nickname;
	private String headurl;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getKxcode() {
		return kxcode;
	}

	public void setKxcode(String kxcode) {
		this.kxcode = kxcode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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
