/*
 * Handles a server notice that a group was dissolved. The packet's "data" sub-bean is converted to
 * a JSON string and parsed into a KxMessage. The current user's chat records for that message's
 * team id are then deleted, and a toast names the group. Packets whose "data" is not a
 * DynamicBean, or that do not parse, are ignored.
 */
package com.briribex.im.handler;

import android.content.Context;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.JsonTools;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public class MessageReceiveDissolutionGroupTask extends AbsTask{

	public MessageReceiveDissolutionGroupTask(int cmdid, DynamicBean dbean) {
		super(cmdid, dbean);
	}

	@Override
	public void handler(int cmdid, DynamicBean dbean) {
		Context context = ApplicationBase.getInstance().getApplicationContext();
		//字符串转成实体类
		Object objdata = dbean.get("data");
		if(objdata instanceof DynamicBean){
			String strdata = KxPackageUtil.convert((DynamicBean)objdata);
			KxMessage msgmodel = JsonTools.getBean(strdata, KxMessage.class);
			if(msgmodel != null){
				String strGroupId = msgmodel.getTeamid();
				KxAppDBRecordMsg.newInstance().deleteChatRecordById(KxAppConfig.getUserIdByUser(), strGroupId);
				ToastUtil.showToast(context, msgmodel.getTeamname()+" 已解散");
			}
		}
	}

}
