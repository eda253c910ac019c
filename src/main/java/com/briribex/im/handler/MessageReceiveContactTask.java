/*
 * Applies a contact sync reply. A timeline in the data entry is saved as the sync point of type 1
 * for the logged-in user, and a list entry is parsed into friends and added in one batch. The two
 * parts are checked independently, so either may be present alone.
 */
package com.briribex.im.handler;

import com.briribex.common.conn.JsonTools;
import com.briribex.common.util.StringUtil;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxSyncBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBSync;
import com.briribex.data.localdata.KxAppDBUser;

import java.util.List;

import org.lorrevio.blue.model.DynamicBean;

//收到服务器信息
public class MessageReceiveContactTask extends AbsTask {

	public MessageReceiveContactTask(int cmd, DynamicBean dbean) {
		super(cmd, dbean);
	}

	@Override
	public void handler(int cmd, DynamicBean dbean) {
		Object object = dbean.get("data");
		if (object instanceof DynamicBean) {
			Object oTimeline = ((DynamicBean)object).get("timeline");
			Object oList = ((DynamicBean)object).get("list");
			if (oTimeline != null) {
				long timeline = 0;
				String time = String.valueOf(oTimeline);
				// Empty timeline text stores 0; non-numeric text makes parseLong throw, which ends
				// the handler before the list is read.
				if (!StringUtil.isEmpty(time)) {
					timeline = Long.parseLong(time);
				}
				KxSyncBean syncBean = new KxSyncBean();
				syncBean.setSynctype(1);
				syncBean.setTimeline(timeline);
				syncBean.setUserid(KxAppConfig.getUserIdByUser());
				KxAppDBSync.newInstance().updateSync(syncBean);
			}
			if (oList != null) {
				List<KxFriend> friendList = JsonTools.getBeanList(JsonTools.getJsonString(oList), KxFriend.class);
				if (friendList != null && friendList.size() > 0) {
					KxAppDBUser.newInstance().addContact(friendList);
				}
			}
		}
	}
}
