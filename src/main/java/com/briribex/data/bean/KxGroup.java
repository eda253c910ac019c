package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A newly created group (reply data).
 */
public class KxGroup extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String teamid;
	private String teamname;
	private String headurl;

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
}
