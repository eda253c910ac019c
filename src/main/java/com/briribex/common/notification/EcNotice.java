/*
 * A plain data holder that EcNoticeManager reads to build one notification; no field is checked or
 * required here.
 */
package com.briribex.common.notification;

/**
 * One status-bar notice. userId identifies it (a new notice for the same id replaces the old one,
 * cancelNotice removes it); msgtype is 1 private, 2 group, 3 system, 4 public account, 5 new
 * friend, 99 custom. Tapping it opens msgnotifyClass with the extra notifyParamTag =
 * notifyParamValue.
 */
public class EcNotice {

	/**
	 * Chooses the shown text: 1, 3, 5, 6 and 7 replace msgContent with a fixed label for that
	 * media, and any other value shows msgContent.
	 */
	private int mediatype;
	/**
	 * When true, the default sound is added to the notice; when false, no defaults are set.
	 */
	private boolean bSound;
	/**
	 * Used only to find a picture already cached under the MD5 of this URL; an empty or uncached
	 * URL falls back to the launcher icon.
	 */
	private String iconUrl;
	private String msgContent;
	private String tickerText;
	/**
	 * Also the notification tag and, through its hash, the request code of the tap intent, so each
	 * id has one visible notice and one tap target.
	 */
	private String userId;
	private String titleName;
	/**
	 * Only value 2 changes behaviour in EcNoticeManager: it makes the group key the default extra
	 * name.
	 */
	private int msgtype;
	/**
	 * When null, tapping the notice opens nothing.
	 */
	private Class<?> msgnotifyClass;
	/**
	 * When empty, the extra name is chosen from msgtype.
	 */
	private String notifyParamTag;
	private String notifyParamValue;

	public int getMediatype() {
		return mediatype;
	}

	public void setMediatype(int mediatype) {
		this.mediatype = mediatype;
	}

	public boolean isbSound() {
		return bSound;
	}

	public void setbSound(boolean bSound) {
		this.bSound = bSound;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getTickerText() {
		return tickerText;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public Class<?> getMsgnotifyClass() {
		return msgnotifyClass;
	}

	public void setMsgnotifyClass(Class<?> msgnotifyClass) {
		this.msgnotifyClass = msgnotifyClass;
	}

	public String getNotifyParamTag() {
		return notifyParamTag;
	}

	public void setNotifyParamTag(String notifyParamTag) {
		this.notifyParamTag = notifyParamTag;
	}

	public String getNotifyParamValue() {
		return notifyParamValue;
	}

	public void setNotifyParamValue(String notifyParamValue) {
		this.notifyParamValue = notifyParamValue;
	}
}
