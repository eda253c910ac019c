package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

import java.util.List;

/**
 * A showcase of the buy page (command 2, "showcase") with its images, cached in AppBuyDB.
 */
public class BuyCaseItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String catid;
	private String catname;
	private List<BuyCaseItemImgBean> list;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public List<BuyCaseItemImgBean> getList() {
		return list;
	}

	public void setList(List<BuyCaseItemImgBean> list) {
		this.list = list;
	}
}
