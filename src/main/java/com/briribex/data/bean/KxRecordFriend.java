/*
 * Holds one row of the recent-conversation list: the two ids, the last message text, names and
 * head image, a long time and int type, count and status fields, plus a bitmap cache. Each row
 * stands alone; nothing here updates the unread count or the time when a new message arrives.
 */
package com.briribex.data.bean;

import android.graphics.Bitmap;

import com.briribex.common.bean.BaseBean;

/**
 * A recent-conversation row: last message, time and unread count per (userid, friendid).
 * cacheBitmap is the view cache of the adapters and is left out of the JSON.
 */
public class KxRecordFriend extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String friendid;
	private String lstmsg;
	private String nickname;
	private String headurl;
	/**
	 * A long, the same type as KxMessage.timeline, so rows can be ordered by it directly.
	 */
	private long timeline;
	/**
	 * An int here but a string in KxMessage, so a value taken from a message must be parsed.
	 */
	private int msgtype;
	private int type;
	/**
	 * A plain count; nothing here keeps it from going below zero, and it reads 0 when unset.
	 */
	private int msgunread;
	private int msgstatus;
	/**
	 * Transient, so it is null after deserialization until an adapter sets it again.
	 */
	private transient Bitmap cacheBitmap;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	public String getLstmsg() {
		return lstmsg;
	}

	public void setLstmsg(String lstmsg) {
		this.lstmsg = lstmsg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public long getTimeline() {
		return timeline;
	}

	public void setTimeline(long timeline) {
		this.timeline = timeline;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMsgunread() {
		return msgunread;
	}

	public void setMsgunread(int msgunread) {
		this.msgunread = msgunread;
	}

	public int getMsgstatus() {
		return msgstatus;
	}

	public void setMsgstatus(int msgstatus) {
		this.msgstatus = msgstatus;
	}

	public Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	public void setCacheBitmap(Bitmap cacheBitmap) {
		this.cacheBitmap = cacheBitmap;
	}
}
