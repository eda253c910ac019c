package com.briribex.common.conn.async;

import com.briribex.common.conn.Response;

/**
 * Stores a successful reply on the worker thread, before the AsyncObserverCallback gets it.
 */
public interface AsyncCacheTask {

	void cacheTask(Response response);
}
