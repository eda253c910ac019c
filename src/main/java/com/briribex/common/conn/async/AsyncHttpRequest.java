package com.briribex.common.conn.async;

import android.content.Context;

import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.util.HttpUtil;

/**
 * Sends a Request on a worker thread. A successful reply goes to the cache task first, then to the
 * callback; a failed request gives the callback null. Both run on the worker thread.
 */
public class AsyncHttpRequest {

	public static void sendData(Context context, final Request request, final AsyncObserverCallback callback,
			final AsyncCacheTask cacheTask) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = HttpUtil.sendData(request);
				if (response != null && response.isSuccess() && cacheTask != null) {
					try {
						cacheTask.cacheTask(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.response(response);
				}
			}
		}).start();
	}
}
