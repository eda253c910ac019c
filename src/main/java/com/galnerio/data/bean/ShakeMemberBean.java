/*
 * Carries one member returned by a shake: id, name, signature text and head image. All four are
 * strings with plain getters and setters and no checks, so unset fields read as null.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A member found by a shake.
 */
public class ShakeMemberBean extends BaseBean {

	/**
	 * Kept at 1; changing it makes older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String mmbid;
	private String mmbname;
	private String mysign;
	private String headimg;

	public String getMmbid() {
		return mmbid;
	}

	public void setMmbid(String mmbid) {
		this.mmbid = mmbid;
	}

	public String getMmbname() {
		return mmbname;
	}

	public void setMmbname(String mmbname) {
		this.mmbname = mmbname;
	}

	public String getMysign() {
		return mysign;
	}

	public void setMysign(String mysign) {
		this.mysign = mysign;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
