package com.briribex.common.notification;

/**
 * Kinds of notice; ApplicationBase.onReadNotifyClass maps each to the screen a notice opens.
 */
public class EcNoticeClass {
	/** Private chat. */
	public static final int EcNoticeCls_P2P = 1;
	/** Group chat. */
	public static final int EcNoticeCls_Group = 2;
	/** System messages (list of system information). */
	public static final int ECNoticeCls_SYSInfo = 3;
	/** Public-account messages. */
	public static final int EcNoticeCls_XXT = 4;
	/** New friend requests. */
	public static final int EcNoticeCls_NewFriend = 5;
	/** Custom notices that open a page. */
	public static final int ECNoticeCls_SYS = 99;
}
