package com.briribex.data.bean;

import android.graphics.Bitmap;

import com.briribex.common.bean.BaseBean;

/**
 * A friend request in the new-friend list: status 1 pending, 2 accepted; type 1 sent, 2 received.
 * cacheBitmap is the view cache of the adapters and is left out of the JSON.
 */
public class KxFriendReqBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String friendid;
	private String nickname;
	private String headurl;
	private int status;
	private int type;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	public void setCacheBitmap(Bitmap cacheBitmap) {
		this.cacheBitmap = cacheBitmap;
	}
}
