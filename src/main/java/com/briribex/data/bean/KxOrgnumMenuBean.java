package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A menu entry of a public account: label and page address.
 */
public class KxOrgnumMenuBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String menulable;
	private String menuurl;

	public String getMenulable() {
		return menulable;
	}

	public void setMenulable(String menulable) {
		this.menulable = menulable;
	}

	public String getMenuurl() {
		return menuurl;
	}

	public void setMenuurl(String menuurl) {
		this.menuurl = menuurl;
	}
}
