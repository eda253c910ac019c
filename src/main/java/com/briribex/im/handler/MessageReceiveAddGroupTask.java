/*
 * Parses the team carried in the bean's data entry and saves it to the local message store;
 * non-bean data or a failed parse leaves the store untouched.
 */
package com.briribex.im.handler;

import com.briribex.common.conn.JsonTools;
import com.briribex.data.bean.KxTeam;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public class MessageReceiveAddGroupTask extends AbsTask {

	public MessageReceiveAddGroupTask(int cmd, DynamicBean dbean) {
		super(cmd, dbean);
	}
	@Override
	public void handler(int cmd, DynamicBean dbean) {
		Object object = dbean.get("data");
		if (object instanceof DynamicBean) {
			String strData = KxPackageUtil.convert((DynamicBean)object);
			KxTeam team = JsonTools.getBean(strData, KxTeam.class);
			if (team != null) {
				KxAppDBRecordMsg.newInstance().addTeam(team);
			}
		}
	}
}
