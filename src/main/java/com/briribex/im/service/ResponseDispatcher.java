/*
 * Routes packets through an executor named "Response", configured with core and max both set to 1.
 * Bean packets become factory-built tasks queued on it, and all others are answered at once
 * through the shared core.
 */
package com.briribex.im.service;

import com.briribex.im.TaskExecutor;
import com.briribex.im.handler.TaskFactory;

import org.lorrevio.blue.model.DynamicBean;

public class ResponseDispatcher extends TaskExecutor {
	private static final String NAME = "Response";
	private static final int CORE = 1;
	private static final int KEEP_ALIVE = 30000;
	private static final int MAX = 1;

	public ResponseDispatcher() {
		super(NAME, new TaskExecutor.Config(CORE, MAX, KEEP_ALIVE, false), false);
	}

	/**
	 * Non-bean packets are handled on the caller's thread, not on the executor.
	 */
	void dispatchPacket(Object packet) {
		if (packet instanceof DynamicBean) {
			execute(TaskFactory.getIns().newTask((DynamicBean) packet));
		} else {
			executeResponse((Remote) packet);
		}
	}

	public void executeResponse(Remote packet) {
		Core.sharedInstance().respond(packet, 1, 1);
	}
}
