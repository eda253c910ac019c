package com.briribex.data.bean;

import com.briribex.common.bean.BaseBean;

/**
 * Acknowledgement of a sent message (2002): the server's msgid for the client's msgkey.
 */
public class KxMessageBack extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String msgid;
	private String msgkey;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgkey() {
		return msgkey;
	}

	public void setMsgkey(String msgkey) {
		this.msgkey = msgkey;
	}
}
