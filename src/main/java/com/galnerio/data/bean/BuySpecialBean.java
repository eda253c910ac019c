/*
 * Holds the special's fields through plain getters and setters; ztname and cover stay null and the
 * int fields stay 0 until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * The special of the buy page (command 2, "zhuanti"), cached in AppBuyDB.
 */
public class BuySpecialBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * ztid is an int, unlike the string ids of the other buy-page beans; an unset value reads as
	 * 0.
	 */
	private int ztid;
	private String ztname;
	private String cover;
	/**
	 * coverw and coverh carry no range check; 0 comes back when they were never set.
	 */
	private int coverw;
	private int coverh;

	public int getZtid() {
		return ztid;
	}

	public void setZtid(int ztid) {
		this.ztid = ztid;
	}

	public String getZtname() {
		return ztname;
	}

	public void setZtname(String ztname) {
		this.ztname = ztname;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getCoverw() {
		return coverw;
	}

	public void setCoverw(int coverw) {
		this.coverw = coverw;
	}

	public int getCoverh() {
		return coverh;
	}

	public void setCoverh(int coverh) {
		this.coverh = coverh;
	}
}
