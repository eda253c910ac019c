package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * The home page pop-up advert (command 12, "popup"): image path, link type and link.
 */
public class AdvertBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String imgurl;
	private int objtype;
	private String contenturl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getObjtype() {
		return objtype;
	}

	public void setObjtype(int objtype) {
		this.objtype = objtype;
	}

	public String getContenturl() {
		return contenturl;
	}

	public void setContenturl(String contenturl) {
		this.contenturl = contenturl;
	}
}
