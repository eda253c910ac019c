/*
 * A process-wide singleton that holds the application context, starts the push client on init, and
 * forwards receiver events to a single listener. Setting a listener replaces the previous one, and
 * events that arrive while none is set are dropped.
 */
package com.briribex.common.jpushmsg;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push client and passes what the push receiver gets to the listener the app set.
 */
public class EcJPushMsgManager {

	private static EcJPushMsgManager instance;

	private Context context;
	private EcJPushMsgInterface ecJPushMsgInterface;

	private EcJPushMsgManager(Context context) {
		// The application context is kept so the long-lived singleton never holds on to an
		// activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized EcJPushMsgManager getInstance(Context context) {
		if (instance == null) {
			instance = new EcJPushMsgManager(context);
		}
		return instance;
	}

	public void init() {
		JPushInterface.init(context);
	}

	public void setEcJPushMsgInterface(EcJPushMsgInterface ecJPushMsgInterface) {
		this.ecJPushMsgInterface = ecJPushMsgInterface;
	}

	void onNotify(Intent intent, EcJPushMsgEntity entity, Object extras) {
		if (ecJPushMsgInterface != null) {
			ecJPushMsgInterface.onEcJPushMsgNotify(intent, entity, extras);
		}
	}
}
