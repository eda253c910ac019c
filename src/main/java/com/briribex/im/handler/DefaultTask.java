/*
 * Task whose handler does nothing, so running it only forwards the bean through notifyUI.
 */
package com.briribex.im.handler;

import org.lorrevio.blue.model.DynamicBean;

public class DefaultTask extends AbsTask {

	public DefaultTask(int cmd, DynamicBean dbean) {
		super(cmd, dbean);
	}
	@Override
	public void handler(int cmd, DynamicBean dbean) {
	}

}
