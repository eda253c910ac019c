/*
 * Carries one brand's brandid, brandname and catid as plain strings through getters and setters,
 * each null until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A brand of a catalog, synced by command 4 ("brand") into AppSyncDB.
 */
public class BrandBean extends BaseBean {

	/**
	 * Serialization version id; a different value makes Java serialization reject copies stored
	 * with this one.
	 */
	private static final long serialVersionUID = 1L;

	private String brandid;
	private String brandname;
	private String catid;

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}
}
