package com.briribex.data.bean;

import java.util.List;

/**
 * An area (province, city or district); parentid is the aid of the level above, "86" for
 * provinces. itemlist caches the children once loaded.
 */
public class CityBean {

	private String aid;
	private String areaname;
	private String parentid;
	private List<CityBean> itemlist;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public List<CityBean> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<CityBean> itemlist) {
		this.itemlist = itemlist;
	}

	/**
	 * The picker wheels show this text.
	 */
	@Override
	public String toString() {
		return areaname;
	}
}
