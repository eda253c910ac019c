/*
 * Runs the background Android service that hosts the shared Core. Creating the service marks it
 * active and starts Core, destroying it marks it inactive and shuts Core down, and binding returns
 * Core's binder. Each start or bind carries an EXTRA_FROM origin code: package starts re-send a
 * login for the last stored user, and non-alarm binds arm the repeating alarm. The static helpers
 * start, bind and stop the service by the class name held in SERVICE_ACTION.
 */
package com.briribex.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.briribex.activity.application.AppState;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.log.LogUtil;
import com.briribex.im.bean.LastUserInfo;
import com.briribex.im.service.watcher.AlarmWatcher;
import com.briribex.socket.bean.KaiXinCode;
import com.briribex.socket.bean.KxRequestDataBase;

/**
 * 后台启动的chat服务,克星app后台数据收发
 */
public class KxCoreService extends Service {
	public static final String EXTRA_FROM = "EXTRA_FROM";
	/**
	 * Start From unkown
	 */
	public static final int FROM_UNKNOWN = 0;
	/**
	 * Start From - ApplicationBase
	 */
	public static final int FROM_PACKAGE = 1;
	/**
	 * Start From - Service Alarm
	 */
	public static final int FROM_ALARM = 2;
	/**
	 * Start From - Booting
	 */
	public static final int FROM_BOOT = 3;
	/**
	 * Start From - SDCard Available Broadcast
	 */
	public static final int FROM_SDAVAILABLE = 4;
	/**
	 * Start From - Connectivity Changed Broadcast
	 */
	public static final int FROM_CONNECTIVITY_CHANGE = 5;

	/**
	 * SERVICE_ACTION must hold the fully qualified service class name before any static helper
	 * runs, because bindService and stopService use it as the component class and startService
	 * loads it with Class.forName.
	 */
	public static String SERVICE_ACTION = "";

	@Override
	public void onCreate() {
		AppState.serviceActive(true);
		Core core = Core.sharedInstance();
		core.setContext(this);
		core.startup();
		Remote remote = new Remote();
		remote.setWhat(1);
		remote.setAction(ITranCode.ACT_SYS_FIRE);
	}

	@Override
	public void onDestroy() {
		AppState.serviceActive(false);
		Core.sharedInstance().shutdown();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int from = FROM_UNKNOWN;
		if (intent != null) {
			from = intent.getIntExtra(EXTRA_FROM, FROM_UNKNOWN);
		}
		LogUtil.i("chatService", "我的启动方式:" + from);
		if (from == FROM_PACKAGE) {
			/**
			 * 如果是启动进程 我们需要进行登录的重新判断
			 */
			LastUserInfo lastUserinfo = ApplicationBase.getInstance()
					.getLaseUserInfo();
			// A login is sent only when a stored user exists with a non-empty user id, and the
			// stored password goes with it as is.
			if (lastUserinfo != null
					&& !TextUtils.isEmpty(lastUserinfo.getBaseUserid())) {
				// 1002: 登录请求命令
				Core.sharedInstance().request(
						KxRequestDataBase.returnSendData(
								KaiXinCode.CMD_CODE_LOGIN,
								KxRequestDataBase.getsendDataByLogin(
										lastUserinfo.getBaseUserid(),
										lastUserinfo.getBasePwd())));
			}
			LogUtil.i("chatService", "启动后需要登录啦");
		}
		// For example, a start from boot (3) returns START_REDELIVER_INTENT, so Android recreates
		// the service with the same intent after killing it, while an alarm start (2) returns
		// START_NOT_STICKY and is not recreated.
		if (from != FROM_ALARM) {
			return START_REDELIVER_INTENT;
		} else {
			return START_NOT_STICKY;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		int from = FROM_UNKNOWN;
		if (intent != null) {
			from = intent.getIntExtra(EXTRA_FROM, FROM_UNKNOWN);
		}
		// bindService always sets FROM_PACKAGE, so binds made through it always arm the repeating
		// alarm; only an intent marked FROM_ALARM skips this.
		if (from != FROM_ALARM) {
			AlarmWatcher.startRepeatingAlarm(this);
		}
		Core core = Core.sharedInstance();
		return core.bind();
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		AlarmWatcher.startInstantAlarm(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Core.sharedInstance();
		return true;
	}

	public static boolean bindService(Context context,
			ServiceConnection serviceConnection) {

		LogUtil.i("chatService",
				"绑定 当前进程： " + AppState.processType().name());

		// The application context ties the binding to the process rather than to a caller such as
		// an activity that may be destroyed.
		Context appcontext = context.getApplicationContext();

		Intent intent = new Intent(SERVICE_ACTION);
		intent.setClassName(appcontext, SERVICE_ACTION);
		intent.putExtra(KxCoreService.EXTRA_FROM, FROM_PACKAGE);

		return appcontext.bindService(intent, serviceConnection,
				BIND_AUTO_CREATE);
	}

	public static void startService(Context context, int from) {

		LogUtil.i("chatService",
				"启动   当前进程： " + AppState.processType().name());

		Context appContext = context.getApplicationContext();
		Class<?> clazz;
		try {
			clazz = Class.forName(SERVICE_ACTION);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}

		Intent intent = new Intent(appContext, clazz);
		intent.putExtra(EXTRA_FROM, from);
		appContext.startService(intent);
	}

	public static void stopService(Context context) {
		Context appcontext = context.getApplicationContext();
		Intent intent = new Intent().setClassName(appcontext, SERVICE_ACTION);
		appcontext.stopService(intent);
	}
}
