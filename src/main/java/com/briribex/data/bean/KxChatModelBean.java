/*
 * Holds the four strings of one shared-item card; each is read and written only through its own
 * getter and setter, with no checks, so any of them may be null.
 */
package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A card of a shared item: title, description, thumbnail and the page it opens.
 */
public class KxChatModelBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String thumbimg;
	/**
	 * Kept as plain text; nothing here checks that it is a usable page address.
	 */
	private String actionurl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbimg() {
		return thumbimg;
	}

	public void setThumbimg(String thumbimg) {
		this.thumbimg = thumbimg;
	}

	public String getActionurl() {
		return actionurl;
	}

	public void setActionurl(String actionurl) {
		this.actionurl = actionurl;
	}
}
