/*
 * Holds the strip's flag, server time and five image paths as plain strings through getters and
 * setters, each null until set.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * The flash-sale strip (command 16, "rushboard"): isopen "0" hides it, nowtime is the server time.
 */
public class HomeQiangGouBoard extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * isopen is a string, so the hide test compares text; a null isopen is not "0" and so does not
	 * match that hide value.
	 */
	private String isopen;
	private String nowtime;
	/**
	 * The five image fields are independent paths, with no shared prefix or fallback between them
	 * here.
	 */
	private String newsimg;
	private String iknowimg;
	private String payipaimg;
	private String hotgoodsimg;
	private String rushimg;

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getNowtime() {
		return nowtime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}

	public String getNewsimg() {
		return newsimg;
	}

	public void setNewsimg(String newsimg) {
		this.newsimg = newsimg;
	}

	public String getIknowimg() {
		return iknowimg;
	}

	public void setIknowimg(String iknowimg) {
		this.iknowimg = iknowimg;
	}

	public String getPayipaimg() {
		return payipaimg;
	}

	public void setPayipaimg(String payipaimg) {
		this.payipaimg = payipaimg;
	}

	public String getHotgoodsimg() {
		return hotgoodsimg;
	}

	public void setHotgoodsimg(String hotgoodsimg) {
		this.hotgoodsimg = hotgoodsimg;
	}

	public String getRushimg() {
		return rushimg;
	}

	public void setRushimg(String rushimg) {
		this.rushimg = rushimg;
	}
}
