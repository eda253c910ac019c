/*
 * Holds four strings (title, description, image path and link) with plain accessors and no
 * validation, so any field may be null.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * The body of a commodity, order or delivery chat message.
 */
public class SystemInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String title;
	private String describe;
	private String imgpath;
	/**
	 * Only stored here; opening or checking the link is left to whoever reads the bean.
	 */
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
