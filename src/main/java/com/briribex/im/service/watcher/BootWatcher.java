/*
 * On any broadcast it receives, starts the core service with action number 3 if the app state
 * reports the service inactive.
 */
package com.briribex.im.service.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briribex.activity.application.AppState;

public class BootWatcher extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean active = AppState.serviceActive();
		if(!active){
			ServiceTrigger.startServiceIfNeeded(context, 3);
		}
	}
}
