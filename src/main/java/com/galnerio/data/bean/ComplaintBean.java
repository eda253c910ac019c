/*
 * Holds a reason's name, type and int status through getters and setters.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A complaint reason in ComplaintActivity: status 1 selected, 0 not.
 */
public class ComplaintBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Stays 0, the unselected state, until setStatus is called; other int values are not rejected.
	 */
	private int status;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
