/*
 * Holds one pushed notice: an int type, an icon, summary and title, an id and a context string.
 * The fields are independent and set one by one.
 */
package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A custom notice push (2014): notifytype 1-3 open context as a page address.
 */
public class KxNotifyBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 when never set, which is outside the 1 to 3 range.
	 */
	private int notifytype;
	private String icon;
	private String summary;
	private String title;
	private String msgid;
	/**
	 * A plain String, not android.content.Context, which this file does not import.
	 */
	private String context;

	public int getNotifytype() {
		return notifytype;
	}

	public void setNotifytype(int notifytype) {
		this.notifytype = notifytype;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
