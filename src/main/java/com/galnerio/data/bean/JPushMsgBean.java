/*
 * Holds msg_type as an int and msg_url as a string through getters and setters.
 */
package com.galnerio.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * A push message detail (command 15, "msgdata").
 */
public class JPushMsgBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * An unset msg_type reads as 0; setMsg_type stores any int.
	 */
	private int msg_type;
	private String msg_url;

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_url() {
		return msg_url;
	}

	public void setMsg_url(String msg_url) {
		this.msg_url = msg_url;
	}
}
