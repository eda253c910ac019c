/*
 * Applies a server acknowledgement of a sent message: the data entry is parsed as KxMessageBack,
 * and its message id and key are handed to modifyMsgFriend in the local store.
 */
package com.briribex.im.handler;

import com.briribex.common.conn.JsonTools;
import com.briribex.data.bean.KxMessageBack;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public class MessageReceiveBackTask extends AbsTask {

	public MessageReceiveBackTask(int cmd, DynamicBean dbean) {
		super(cmd, dbean);
	}
	@Override
	public void handler(int cmd, DynamicBean dbean) {
		Object object = dbean.get("data");
		if (object instanceof DynamicBean) {
			String strData = KxPackageUtil.convert((DynamicBean)object);
			KxMessageBack mb = JsonTools.getBean(strData, KxMessageBack.class);
			// A null parse result means nothing is updated.
			if (mb != null) {
				String msgkey = mb.getMsgkey();
				KxAppDBRecordMsg.newInstance().modifyMsgFriend(mb.getMsgid(), msgkey);
			}
		}
	}
}
