/*
 * Holds one entry's position, url, pageimg and pagename through plain getters and setters.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * One of the eight entries of the buy page (command 11, "topenter"); position 1-8.
 */
public class HomeEightRing extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * setPosition does not enforce the 1-8 range; any int is stored, and an unset position reads
	 * as 0, outside that range.
	 */
	private int position;
	private String url;
	private String pageimg;
	private String pagename;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPageimg() {
		return pageimg;
	}

	public void setPageimg(String pageimg) {
		this.pageimg = pageimg;
	}

	public String getPagename() {
		return pagename;
	}

	public void setPagename(String pagename) {
		this.pagename = pagename;
	}
}
