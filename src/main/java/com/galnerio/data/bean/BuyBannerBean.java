/*
 * Holds one banner's three string fields and three int fields through plain getters and setters;
 * no value is checked or derived here.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A banner of the buy page (command 2, "banner"), cached in AppBuyDB.
 */
public class BuyBannerBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String bnname;
	private String bncover;
	/**
	 * bncoverw and bncoverh are plain ints that stay 0 when never set, so any aspect ratio
	 * computed from them needs a guard against 0.
	 */
	private int bncoverw;
	private int bncoverh;
	/**
	 * Also 0 when never set, with no range check in setObjtype.
	 */
	private int objtype;
	private String objid;

	public String getBnname() {
		return bnname;
	}

	public void setBnname(String bnname) {
		this.bnname = bnname;
	}

	public String getBncover() {
		return bncover;
	}

	public void setBncover(String bncover) {
		this.bncover = bncover;
	}

	public int getBncoverw() {
		return bncoverw;
	}

	public void setBncoverw(int bncoverw) {
		this.bncoverw = bncoverw;
	}

	public int getBncoverh() {
		return bncoverh;
	}

	public void setBncoverh(int bncoverh) {
		this.bncoverh = bncoverh;
	}

	public int getObjtype() {
		return objtype;
	}

	public void setObjtype(int objtype) {
		this.objtype = objtype;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}
}
