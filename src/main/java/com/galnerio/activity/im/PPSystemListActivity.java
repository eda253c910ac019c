/*
 * Read-only chat view of the system conversation, whose id comes from the "systeminfo" config key,
 * built on IMTalkBaseActivity. Opening it updates the stored unread state and the main badge,
 * hides the input bar, and loads the first page sorted. Pushed messages with command 2026 that are
 * addressed to the current user are appended live.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.TimeUtil;
import com.briribex.data.bean.KxChatMsgEntity;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.galnerio.R;
import com.galnerio.activity.home.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PPSystemListActivity extends IMTalkBaseActivity {

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		// Set before the base onCreate runs, so the base setup can already read it.
		isSystemShow = true;
		super.onCreate(context, savedInstanceState);
		initView();
	}

	private void initView() {
		String sysid = KxAppConfig.get("systeminfo");
		// Updates the stored unread record for the system conversation, then has MainActivity
		// refresh its unread indicator.
		KxAppDBRecordMsg.newInstance().updateUnreadMsg(KxAppConfig.getUserIdByUser(), sysid, 3, 0);
		MainActivity.getInstance().onNotifyMsgUnread(false);
		findViewById(R.id.imtalk_msg_bottom).setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		ayChatData.clear();
		ayChatData.addAll(onReadChatMsgListByPage(pageStart, pageCount));
		// KxChatMsgEntity serves as its own comparator to order the loaded page.
		Collections.sort(ayChatData, new KxChatMsgEntity());
		// Refreshes the list first, then posts run_message to the list handler.
		mChatListViewRefreshHandler.sendEmptyMessage(0);
		mListHandler.post(run_message);
	}

	@Override
	public String setTitle() {
		return "趴趴象";
	}

	@Override
	public void DealData(Response response) {
		// Computed from the current time for every response, before the command id is checked, and
		// stored on the new entity's display flag.
		int dis = isShowTimeTip(TimeUtil.getNow_millisecond());
		switch(response.getCommandID()) {
		case 2026:
			KxMessage tmpData = response.getObjectWhitKey("data", KxMessage.class);
			if (tmpData != null) {
				String groupid = KxAppConfig.getUserIdByUser();
				String content = tmpData.getMsgbody();
				String toid = tmpData.getToid();
				String nickname = tmpData.getFromname();
				// Integer.valueOf throws if mediatype is not a numeric string.
				int mediaType = Integer.valueOf(tmpData.getMediatype());
				// groupid actually holds the current user's id. Only messages whose toid equals it
				// are shown.
				if (toid.equals(groupid)) {
					final KxChatMsgEntity entity = new KxChatMsgEntity();
					entity.setName(nickname);
					entity.setDate(tmpData.getTimeline());
					entity.setContent(content);
					entity.setComMsg(true);
					entity.setMediatype(mediaType);
					entity.setDisplay(dis);
					entity.setIcon(tmpData.getFromheadurl());
					entity.setUserid(tmpData.getFromid());
					entity.setMessageid(tmpData.getMsgid());
					String sysid = KxAppConfig.get("systeminfo");
					// The unread update is repeated for each accepted message, so the badge does
					// not count messages already seen here.
					KxAppDBRecordMsg.newInstance().updateUnreadMsg(KxAppConfig.getUserIdByUser(), sysid, 3, 0);
					MainActivity.getInstance().onNotifyMsgUnread(false);
					
					ayChatData.add(entity);
					// lastMsgTime records when this message arrived.
					lastMsgTime = TimeUtil.getNow_millisecond();
					mChatListViewRefreshHandler.sendEmptyMessage(0);
				}
			}
			break;
		}
	}
	
	@Override
	public boolean isShowCusMenu() {
		return false;
	}
	
	@Override
	public void rightBtnClick() {
	};

	@Override
	public List<KxChatMsgEntity> onReadChatMsgListByPage(int start, int page) {
		String sysid = KxAppConfig.get("systeminfo");
		// Without a configured system id, an empty list is returned and the database is not
		// queried.
		if(StringUtil.isEmpty(sysid)){
			return new ArrayList<KxChatMsgEntity>();
		}
		// Reads one page of records between the current user and the system id, starting at start.
		return KxAppDBRecordMsg.newInstance().getChatMsgURLRecordChatEntity(getSelfBean().getUserid(), sysid, start, page);
	}
	
	@Override
	public void onItemClickMsg(int position) {
	}

	@Override
	public void onItemDeleteClickMsg(int position) {
	}

	@Override
	public void onItemClick(int position) {
	}

	@Override
	public void onItemDeleteClick(int position) {

	}

	@Override
	public void onSendChatMsg(String msg, long unixTime, int mediaType) {

	}

	@Override
	public void onLoadMoreListView() {

	}

	@Override
	public void OnItemReSendMsgClick(int position) {}
}
