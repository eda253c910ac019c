/*
 * Maps the four push actions to EcJPushMsgEntity values and ignores every other action. For a
 * mapped action, it copies the intent's extras into a HashMap and passes the intent, the kind and
 * the map to the manager singleton, creating the singleton from this context if needed.
 */
package com.briribex.common.jpushmsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push broadcasts and hands each, with its extras as a HashMap, to
 * EcJPushMsgManager's listener.
 */
public class EcJPushMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		EcJPushMsgEntity entity = null;
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			entity = EcJPushMsgEntity.Type_Registration;
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			entity = EcJPushMsgEntity.Type_MessageReceived;
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			entity = EcJPushMsgEntity.Type_NotificationReceived;
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			entity = EcJPushMsgEntity.Type_NotificationOpened;
		}
		// Unmapped broadcasts stop here, so the listener only ever sees the four known kinds.
		if (entity == null) {
			return;
		}
		HashMap<String, Object> extras = new HashMap<String, Object>();
		Bundle bundle = intent.getExtras();
		// An intent without extras still delivers an empty map, never null.
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				extras.put(key, bundle.get(key));
			}
		}
		EcJPushMsgManager.getInstance(context).onNotify(intent, entity, extras);
	}
}
