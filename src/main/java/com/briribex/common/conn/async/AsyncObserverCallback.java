package com.briribex.common.conn.async;

import com.briribex.common.conn.Response;

/**
 * Receives the reply of an AsyncHttpRequest on its worker thread: null when the request failed.
 */
public interface AsyncObserverCallback {

	void response(Response response);
}
