package com.briribex.data.bean;

import android.graphics.Bitmap;

import com.briribex.common.bean.BaseBean;

/**
 * A row of the group list; status "2" is a group that is gone.
 * cacheBitmap is the view cache of the adapters and is left out of the JSON.
 */
public class KxGroupList extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String teamid;
	private String teamname;
	private String headurl;
	private String status;
	private transient Bitmap cacheBitmap;

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	public void setCacheBitmap(Bitmap cacheBitmap) {
		this.cacheBitmap = cacheBitmap;
	}
}
