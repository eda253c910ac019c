/*
 * Schedules and cancels two alarms that broadcast back to this receiver: a wakeup alarm that
 * repeats every 10 minutes, and a one-shot 15-second alarm that does not wake the device. Each
 * alarm is keyed by its action with request code 0, so starting it again replaces its schedule,
 * and stopAlarm(Context, String) rebuilds the same intent to cancel it. On any broadcast the
 * receiver cancels both alarms when no user id is stored. It then asks ServiceTrigger to start the
 * service, action number 2, while the app reports the service inactive.
 */
package com.briribex.im.service.watcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.briribex.activity.application.AppState;
import com.briribex.common.log.LogUtil;

public class AlarmWatcher extends BroadcastReceiver {
	/**
	 * 600000 ms, ten minutes; used as both the first delay and the period.
	 */
	private static final int REPEATING_ALARM_INTERVAL = 10 * 60 * 1000;
	private static final int INSTANT_ALARM_INTERVAL = 15 * 1000;
	public static String ACTION_REPEATING_ALARM = "im.yixin.ACTION.ALARM.REPEATING";
	public static String ACTION_INSTANT_ALARM = "im.yixin.ACTION.ALARM.INSTANT";

	public static void startRepeatingAlarm(Context context) {
		Context applicationContext = context.getApplicationContext();
		Intent intent = new Intent(applicationContext, AlarmWatcher.class);
		intent.setAction(ACTION_REPEATING_ALARM);

		AlarmManager am = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			PendingIntent pIntent = PendingIntent.getBroadcast(applicationContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (pIntent != null) {
				LogUtil.i("chatService", "循环闹钟开启");
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + REPEATING_ALARM_INTERVAL, REPEATING_ALARM_INTERVAL, pIntent);

			}
		}
	}

	public static void stopRepeatingAlarm(Context context) {
		stopAlarm(context, ACTION_REPEATING_ALARM);
	}

	public static void startInstantAlarm(Context context) {
		Intent intent = new Intent(context, AlarmWatcher.class);
		intent.setAction(ACTION_INSTANT_ALARM);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (pIntent != null) {
				LogUtil.i("chatService", "闹钟安装");
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INSTANT_ALARM_INTERVAL,
						pIntent);
			}
		}
	}

	public static void stopInstanceAlarm(Context context) {
		stopAlarm(context, ACTION_INSTANT_ALARM);
	}

	public static void stopAlarm(Context context) {
		stopRepeatingAlarm(context);
		stopInstanceAlarm(context);
	}

	private static void stopAlarm(Context context, String action) {
		Context applicationContext = context.getApplicationContext();
		Intent intent = new Intent(applicationContext, AlarmWatcher.class);
		intent.setAction(action);
		AlarmManager am = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			// FLAG_CANCEL_CURRENT replaces any existing PendingIntent with an equal one, and
			// cancel then removes every alarm whose intent matches it.
			PendingIntent pIntent = PendingIntent
					.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			if (pIntent != null) {
				am.cancel(pIntent);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean needService = ServiceTrigger.needService();
		LogUtil.i("chatService", "定时闹钟");
		if (!needService) {
			stopAlarm(context);
		}
		// This runs even after the alarms were cancelled, so with no user id and an inactive
		// service, ServiceTrigger ends the process.
		if(!AppState.serviceActive()){
			ServiceTrigger.startServiceIfNeeded(context, 2);
		}
	}

}
