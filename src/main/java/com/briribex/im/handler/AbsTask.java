/*
 * Base runnable for the handler of one incoming command. run calls the subclass handler with the
 * stored command and bean. If the bean is non-null, run then converts it to text and passes it to
 * Core as a Remote whose action is the bean's command id.
 */
package com.briribex.im.handler;

import com.briribex.im.service.Core;
import com.briribex.im.service.Remote;
import com.briribex.socket.bean.KxResponseData;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public abstract class AbsTask implements Runnable {

	private int cmd;
	private DynamicBean dbean;

	public int getCmd() {
		return cmd;
	}
	public DynamicBean getDbean() {
		return dbean;
	}
	
	public AbsTask (int cmd, DynamicBean dbean) {
		this.cmd = cmd;
		this.dbean = dbean;
	}
	
	/**
	 * Leaves cmd at 0 and dbean null.
	 */
	public AbsTask () {
		
	}

	public abstract void handler(int cmd, DynamicBean dbean);

	protected void notifyUI(DynamicBean dbean) {
		if (dbean != null) {
			executeResponse(dbean);
		}
	}

	private void executeResponse(DynamicBean bean) {
		String strData = KxPackageUtil.convert(bean);
		Remote remote = new Remote();
		remote.setAction(KxResponseData.getCommandId(bean));
		remote.setBody(strData.getBytes());
		executeResponse(remote);
	}

	private void executeResponse(Remote remote) {
		Core.sharedInstance().respond(remote, 1, 1);
	}

	@Override
	public void run() {
		handler(getCmd(), getDbean());
		notifyUI(getDbean());
	}

}
