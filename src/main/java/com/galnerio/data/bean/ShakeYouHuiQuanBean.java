/*
 * Carries the title and content text of a coupon won by a shake, as two plain strings that stay
 * null until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A coupon won by a shake.
 */
public class ShakeYouHuiQuanBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
