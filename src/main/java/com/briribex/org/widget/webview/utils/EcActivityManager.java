/*
 * Process-wide lazy singleton holding a stack of pushed screens, so popActivity finishes only
 * screens that were registered.
 */
package com.briribex.org.widget.webview.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的界面栈
 */
public class EcActivityManager {
	private static EcActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized EcActivityManager getInstance() {
		if (instance == null) {
			instance = new EcActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 出栈并关闭界面
	 * @return 界面在栈中时true，否则false(由调用者自己finish)
	 */
	public boolean popActivity(Activity activity) {
		// remove drops only the first matching entry, so a screen pushed twice stays in the stack
		// once more.
		if (activity != null && activityStack.remove(activity)) {
			activity.finish();
			return true;
		}
		return false;
	}
}
