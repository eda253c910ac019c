package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * The logged-in member (command 1, "member"), also kept in AppConfig's login history.
 */
public class LoginBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String mmbid;
	private String mobile;

	public String getMmbid() {
		return mmbid;
	}

	public void setMmbid(String mmbid) {
		this.mmbid = mmbid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
