/*
 * Carries one goods item returned by a shake: id, name, news text, price and cover image, all as
 * strings behind plain getters and setters. Price stays text, so any arithmetic or formatting is
 * up to the caller.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * Goods found by a shake.
 */
public class ShakeGoodsBean extends BaseBean {

	/**
	 * Fixed serialization version; changing it makes previously serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String gdid;
	private String gdname;
	private String gdnews;
	private String price;
	private String coverimg;

	public String getGdid() {
		return gdid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public String getGdname() {
		return gdname;
	}

	public void setGdname(String gdname) {
		this.gdname = gdname;
	}

	public String getGdnews() {
		return gdnews;
	}

	public void setGdnews(String gdnews) {
		this.gdnews = gdnews;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}
}
