/*
 * Holds the update flag and the APK download link as strings. The flag is text, so callers compare
 * it against "1" by string value.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A newer version (command 10, "data"): upd_required "1" forces the update.
 */
public class VersionBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String upd_required;
	private String apkurl;

	public String getUpd_required() {
		return upd_required;
	}

	public void setUpd_required(String upd_required) {
		this.upd_required = upd_required;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}
