/*
 * Holds one contact as the contact lists use it: the two ids, display names, head image address,
 * friend flag, ordering text and an int status, plus a bitmap cache. All fields are plain values
 * set one by one, with no checks between them.
 */
package com.briribex.data.bean;

import android.graphics.Bitmap;

import com.briribex.common.bean.BaseBean;

/**
 * A contact row: userid is the owner, friendid the contact.
 * cacheBitmap is the view cache of the adapters and is left out of the JSON.
 */
public class KxFriend extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String friendid;
	private String nickname;
	private String headurl;
	/**
	 * alias and nickname are separate fields; nothing here picks one over the other for display.
	 */
	private String alias;
	private String isfriend;
	private String mobilekey;
	/**
	 * Kept as text, not a number: any numeric ordering needs it parsed first, since as strings
	 * "10" sorts before "9".
	 */
	private String displayorder;
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int fstatus;
	/**
	 * Transient, so after deserialization it is null until an adapter fills it again.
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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

	public String getMobilekey() {
		return mobilekey;
	}

	public void setMobilekey(String mobilekey) {
		this.mobilekey = mobilekey;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public int getFstatus() {
		return fstatus;
	}

	public void setFstatus(int fstatus) {
		this.fstatus = fstatus;
	}

	public Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	public void setCacheBitmap(Bitmap cacheBitmap) {
		this.cacheBitmap = cacheBitmap;
	}
}
