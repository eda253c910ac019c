/*
 * Holds one chat line for display: sender name, text, icon, message keys, a date as a long and
 * small int flags. Two bitmaps ride along as caches. Because the class is also its own Comparator,
 * any instance can be passed to a sort to put a list of lines in date order.
 */
package com.briribex.data.bean;

import android.graphics.Bitmap;

import com.briribex.common.bean.BaseBean;

import java.util.Comparator;

/**
 * One line of a chat screen. comMsg is true for a message that came in (set with setComMsg, read
 * with getMsgType). A new instance is also the comparator that orders lines by date, oldest
 * first.
 */
public class KxChatMsgEntity extends BaseBean implements Comparator<KxChatMsgEntity> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String content;
	private String icon;
	private String msgkey;
	private String userid;
	private String messageid;
	private long date;
	private int mediatype;
	private int display;
	private int unread;
	/**
	 * Both bitmaps are transient, so they are dropped when the object is serialized and come back
	 * null; a caller must be ready to rebuild them.
	 */
	private transient Bitmap cacheBitmap;
	private transient Bitmap cacheBitmap2;
	/**
	 * False by default, so a line counts as not incoming until setComMsg(true) is called.
	 */
	private boolean comMsg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMsgkey() {
		return msgkey;
	}

	public void setMsgkey(String msgkey) {
		this.msgkey = msgkey;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getMediatype() {
		return mediatype;
	}

	public void setMediatype(int mediatype) {
		this.mediatype = mediatype;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	public void setCacheBitmap(Bitmap cacheBitmap) {
		this.cacheBitmap = cacheBitmap;
	}

	public Bitmap getCacheBitmap2() {
		return cacheBitmap2;
	}

	public void setCacheBitmap2(Bitmap cacheBitmap2) {
		this.cacheBitmap2 = cacheBitmap2;
	}

	public boolean getMsgType() {
		return comMsg;
	}

	public void setComMsg(boolean comMsg) {
		this.comMsg = comMsg;
	}

	/**
	 * Compares with < and == rather than subtracting, because a long difference cast to int can
	 * overflow and flip the sign. Dates 5 and 9 give -1, so the line dated 5 comes first; equal
	 * dates give 0, and a stable sort such as Collections.sort then keeps their incoming order.
	 */
	public int compare(KxChatMsgEntity lhs, KxChatMsgEntity rhs) {
		return lhs.getDate() < rhs.getDate() ? -1 : (lhs.getDate() == rhs.getDate() ? 0 : 1);
	}
}
