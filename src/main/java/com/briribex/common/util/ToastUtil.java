package com.briribex.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: callers include the service's worker threads, so the toast is always
 * made on the main Looper.
 */
public class ToastUtil {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	private static void show(Context context, final String text, final int duration) {
		if (context == null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(appContext, text, duration).show();
			}
		});
	}
}
