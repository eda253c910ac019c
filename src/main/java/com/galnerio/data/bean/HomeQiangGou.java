/*
 * Holds one flash sale's status, times and image path as plain strings through getters and
 * setters, each null until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A flash sale (command 16, "rush"); times are yyyy-MM-dd HH:mm:ss.
 */
public class HomeQiangGou extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String status;
	/**
	 * starttime and endtime are kept as raw strings; nothing here parses them or checks that start
	 * comes before end.
	 */
	private String starttime;
	private String endtime;
	private String imgpath;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
