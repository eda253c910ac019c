/*
 * Carries one post returned by a shake: id, title, content and its image list packed into a single
 * string.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A post found by a shake; imgs as "zong=N@1=path@1@...".
 */
public class ShakeTieZiBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String tieid;
	private String title;
	private String content;
	/**
	 * Held exactly as received; nothing here splits it into paths, so readers parse the packed
	 * form themselves.
	 */
	private String imgs;

	public String getTieid() {
		return tieid;
	}

	public void setTieid(String tieid) {
		this.tieid = tieid;
	}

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

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
}
