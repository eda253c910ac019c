/*
 * Holds one catalog's catid, catname and pcatid as strings through getters and setters, each null
 * until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A goods catalog, synced by command 4 ("catalog"); pcatid is the parent catalog.
 */
public class CatalogBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String catid;
	private String catname;
	/**
	 * Parent link by id only; resolving the tree, and handling a null pcatid, is left to callers.
	 */
	private String pcatid;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getPcatid() {
		return pcatid;
	}

	public void setPcatid(String pcatid) {
		this.pcatid = pcatid;
	}
}
