/*
 * Holds process-wide static flags about the app's state and works out which of the app's processes
 * the current code runs in. init must run first in each process. It builds the expected process
 * names from the application's process name and sets the core service and alarm action strings
 * from the same base. It then matches its own pid against the running processes to set the type
 * that the uiProcess, coreProcess, asrProcess and locationProcess checks and processTag read. The
 * boolean flags are plain static fields, set and read through paired overloaded methods.
 */
package com.briribex.activity.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.briribex.im.service.KxCoreService;
import com.briribex.im.service.watcher.AlarmWatcher;

import java.util.List;

public class AppState {

	/**
	 * UNKOWN covers a process whose pid was found but whose name matches none of the four names
	 * built in init.
	 */
	public  enum ProcessType {
		UI, CORE, ASR, LOCATION, UNKOWN
	}
	
	/**
	 * Volatile, so a write on one thread is seen by reads on others; none of the other flags here
	 * are volatile.
	 */
	public static volatile int synchronizeDataFlag = 0;

	private static boolean serviceBound;

	private static boolean serviceActive;

	private static boolean unlock;

	private static boolean foreground;
	
	private static boolean userPresent;
	

	/**
	 * Null until init finds this process's pid in the running list, so before that every process
	 * check returns false.
	 */
	private static ProcessType process;

	public static final boolean serviceBound() {
		return serviceBound;
	}

	public static final void serviceBound(boolean serviceBound) {
		AppState.serviceBound = serviceBound;
	}

	public static final boolean serviceActive() {
		return serviceActive;
	}

	public static final void serviceActive(boolean serviceActive) {
		AppState.serviceActive = serviceActive;
	}

	public static final boolean unlock() {
		return unlock;
	}

	public static final void unlock(boolean unlock) {
		AppState.unlock = unlock;
	}

	public static final boolean foreground() {
		return foreground;
	}

	public static final void foreground(boolean foreground) {
		AppState.foreground = foreground;
	}

	public static final boolean uiProcess() {
		return process == ProcessType.UI;
	}

	public static final boolean coreProcess() {
		return process == ProcessType.CORE;
	}

	public static final boolean asrProcess() {
		return process == ProcessType.ASR;
	}

	public static final boolean locationProcess() {
		return process == ProcessType.LOCATION;
	}

	public static ProcessType processType() {
		return process;
	}

	/**
	 * Returns the enum constant's name, e.g. CORE; process is null before init sets it, so call
	 * this only afterwards.
	 */
	public static String processTag() {
		return process.name();
	}

	@SuppressWarnings("deprecation")
	public static final void init(Context c) {
		int pid = Process.myPid();
		String uiProcessName = c.getApplicationInfo().processName;
		// Each name is the base process name plus a suffix: a base of X gives X:core, X:asr and
		// X:remote, while the UI process uses X itself.
		String coreProcessName = c.getApplicationInfo().processName + ":core";
		String asrProcessName = c.getApplicationInfo().processName + ":asr";
		String locationProcessName = c.getApplicationInfo().processName + ":remote";
		// These action strings are built from the application's process name, not fixed, so each
		// process that runs init sets the same values.
		KxCoreService.SERVICE_ACTION = c.getApplicationInfo().processName
				+ ".service.CoreService";

		AlarmWatcher.ACTION_INSTANT_ALARM = c.getApplicationInfo().processName
				+ ".ALARM.INSTANT";
		AlarmWatcher.ACTION_REPEATING_ALARM = c.getApplicationInfo().processName
				+ ".ALARM.REPEATING";

		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Determine which of the app's processes we are running in
		for (RunningAppProcessInfo ai : processes) {
			// Only the entry whose pid equals ours is classified, and the loop stops there; if no
			// entry matches, process keeps its previous value.
			if (pid == ai.pid) {
				if (ai.processName.equals(uiProcessName)) {
					process = ProcessType.UI;
				} else if (ai.processName.equals(coreProcessName)) {
					process = ProcessType.CORE;
				} else if (ai.processName.equals(asrProcessName)) {
					process = ProcessType.ASR;
				} else if (ai.processName.equals(locationProcessName)) {
					process = ProcessType.LOCATION;
				} else {
					process = ProcessType.UNKOWN;
				}
				break;
			}
		}
	}

	public static boolean isUserPresent() {
		return userPresent;
	}

	public static void setUserPresent(boolean userPresent) {
		AppState.userPresent = userPresent;
	}
}
