/*
 * Holds one showcase image's fields through plain getters and setters; strings stay null and the
 * three int fields stay 0 until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * One image of a showcase; catid names its showcase.
 */
public class BuyCaseItemImgBean extends BaseBean {

	/**
	 * Serialization version id; a different value makes Java serialization reject copies stored
	 * with this one.
	 */
	private static final long serialVersionUID = 1L;

	private String catid;
	private String fpname;
	private String fpcover;
	/**
	 * fpcoverw and fpcoverh are ints with no range check, so negative or 0 values pass through
	 * unchanged.
	 */
	private int fpcoverw;
	private int fpcoverh;
	private int objtype;
	private String objid;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getFpname() {
		return fpname;
	}

	public void setFpname(String fpname) {
		this.fpname = fpname;
	}

	public String getFpcover() {
		return fpcover;
	}

	public void setFpcover(String fpcover) {
		this.fpcover = fpcover;
	}

	public int getFpcoverw() {
		return fpcoverw;
	}

	public void setFpcoverw(int fpcoverw) {
		this.fpcoverw = fpcoverw;
	}

	public int getFpcoverh() {
		return fpcoverh;
	}

	public void setFpcoverh(int fpcoverh) {
		this.fpcoverh = fpcoverh;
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
