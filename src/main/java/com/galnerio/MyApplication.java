/*
 * Application subclass that maps notice classes to the screens a tapped notice opens. It also
 * shares one lazily created location client among the screens that ask for the device location.
 */
package com.galnerio;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.notification.EcNoticeClass;
import com.galnerio.activity.im.NewFriendKListActivity;
import com.galnerio.activity.im.PPSystemListActivity;
import com.galnerio.activity.im.talk.GroupTalkActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.activity.web.OpenWebActivity;

/**
 * The app: the screens that notices open, and the device location for the screens that use it.
 */
public class MyApplication extends ApplicationBase {
	private LocationClient locationClient;

	/**
	 * Works only when the running application object is this class; otherwise the cast throws.
	 */
	public static MyApplication getInstance() {
		return (MyApplication) ApplicationBase.getInstance();
	}

	@Override
	public Class<?> onReadNotifyClass(int noticeClass) {
		// Person-to-person and XXT notices share the 1:1 chat screen; an unknown class gives null.
		switch (noticeClass) {
		case EcNoticeClass.EcNoticeCls_P2P:
		case EcNoticeClass.EcNoticeCls_XXT:
			return NormalTalkActivity.class;
		case EcNoticeClass.EcNoticeCls_Group:
			return GroupTalkActivity.class;
		case EcNoticeClass.EcNoticeCls_NewFriend:
			return NewFriendKListActivity.class;
		case EcNoticeClass.ECNoticeCls_SYSInfo:
			return PPSystemListActivity.class;
		case EcNoticeClass.ECNoticeCls_SYS:
			return OpenWebActivity.class;
		default:
			return null;
		}
	}

	/**
	 * Asks for the device location; the listener gets one BDLocation on the main thread.
	 */
	public void startGps(BDLocationListener listener) {
		// Created on first use and kept for the application's life.
		if (locationClient == null) {
			locationClient = new LocationClient(this);
		}
		locationClient.registerLocationListener(listener);
		locationClient.start();
	}

	public void stopGps(BDLocationListener listener) {
		if (locationClient != null) {
			// Only the listener is removed; the client is not stopped here, so it stays for the
			// next startGps.
			locationClient.unRegisterLocationListener(listener);
		}
	}
}
