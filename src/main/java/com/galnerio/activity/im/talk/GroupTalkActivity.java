/*
 * Group chat screen built on IMTalkBaseActivity. The group is read from a JSON intent extra, its
 * unread count is reset to zero, and the first page of stored history is loaded, sorted and shown.
 * Outgoing text is added to the list, handed to MessageManager, sent with sendDataByGroupTalk,
 * saved to the local database and passed to sendMsgToFriend. Incoming 2003 messages addressed to
 * this group are added and marked read. Responses 2017 and 2019 for this group, or an info-screen
 * result with islogout set, close the screen.
 */
package com.galnerio.activity.im.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.briribex.common.conn.Response;
import com.briribex.common.util.MessageManager;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.TimeUtil;
import com.briribex.common.util.UUIDUtil;
import com.briribex.data.bean.KxChatMsgEntity;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.activity.im.IMTalkBaseActivity;
import com.galnerio.activity.im.NormalTalkInfoActivity;
import com.galnerio.data.conn.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupTalkActivity extends IMTalkBaseActivity{

	/**
	 * Stays null when the recentgroup_url extra is absent. The 2003, 2017 and 2019 cases in
	 * DealData read it without a check, so they assume the extra was present.
	 */
	private KxIMToUserBean groupbean;
	/**
	 * Msgkey of the most recently sent message, shared by the local entity and the outgoing
	 * KxMessage.
	 */
	private String uuid;

	@Override
	public boolean isShowCusMenu() {
		return false;
	}

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		super.onCreate(context, savedInstanceState);

		if (rightBtn!=null) rightBtn.setBackgroundResource(R.drawable.imtalk_right_btn_img_group);
		String data = getIntent().getStringExtra("recentgroup_url");
		if (data!=null){
			groupbean = JSON.parseObject(data, KxIMToUserBean.class);
		}
		if (groupbean!=null){//更新未读信息为0
			setTitle(groupbean.getNickname());

			// Integer.valueOf throws NumberFormatException when msgtype is not numeric.
			KxAppDBRecordMsg.newInstance().updateUnreadMsg(KxAppConfig.getUserIdByUser(), groupbean.getUserid(),
					Integer.valueOf(groupbean.getMsgtype()), 0);
			MainActivity.getInstance().onNotifyMsgUnread(false);
		}
		// Returns an empty list when the self profile or the group is missing. Otherwise the page
		// is ordered with KxChatMsgEntity's comparator before the refresh message is sent.
		ayChatData.clear();
		ayChatData.addAll(onReadChatMsgListByPage(pageStart, pageCount));
		Collections.sort(ayChatData, new KxChatMsgEntity());

		isGroupName = true;
		mChatListViewRefreshHandler.sendEmptyMessage(0);

		mListHandler.post(run_message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isGroupName = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isGroupName = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the run_message posted in onCreate so it does not run after the screen is gone.
		mListHandler.removeCallbacks(run_message);
	}

	@Override
	public void onLoadMoreListView() {

	}

	@Override
	public void onSendChatMsg(String content, long currentTimeMillis, int mediatype) {
		// Nothing is sent when the self profile or the group is missing, or the content is empty.
		if (getSelfBean()!=null&&groupbean!=null&&!StringUtil.isEmpty(content)){
			KxChatMsgEntity entity = new KxChatMsgEntity();

			// 发送消息msgkey-生成
			uuid = UUIDUtil.getUUID();

			entity.setName(getSelfBean().getNickname());
			entity.setDate(currentTimeMillis);
			entity.setContent(content);
			entity.setMediatype(mediatype);
			entity.setComMsg(false);// 自己
			// Computed once and set on both the entity and the message, so the local view and the
			// stored record agree.
			int dis = isShowTimeTip(currentTimeMillis);
			entity.setDisplay(dis);
			entity.setIcon(getSelfBean().getHeadurl());
			entity.setMsgkey(uuid);
			entity.setUserid(getSelfBean().getUserid());
			getChatEditText().setText("");
			ayChatData.add(entity);

			// The msgid is the last four digits of the millisecond time, for example 123456789 %
			// 10000 = 6789, so ids repeat every 10 seconds. The uuid msgkey is what tells such
			// messages apart.
			long msgid = currentTimeMillis%10000;

			KxMessage message = new KxMessage();
			message.setFromid(getSelfBean().getUserid());
			message.setToid(groupbean.getUserid());
			// The same "2" that rightBtnClick writes into groupbean's msgtype. It is parsed back
			// to an int for sendMsgToFriend.
			message.setMsgtype(String.valueOf(2));
			message.setMediatype(String.valueOf(mediatype));
			message.setMsgbody(content);
			message.setMsgid(String.valueOf(msgid));
			message.setReadmsg(0);
			message.setMsgkey(uuid);
			message.setUserid(getSelfBean().getUserid());
			message.setTimeline(currentTimeMillis);
			message.setDisplay(dis);
			MessageManager.getInstance().sendMessageToManager(message);

			// The list is refreshed before the network send and the database write.
			mChatListViewRefreshHandler.sendEmptyMessage(0);

			KxRequestDataBase.sendDataByGroupTalk(message.toString());

			KxAppDBRecordMsg.newInstance().addChatMsg(message);

			sendMsgToFriend(groupbean.getUserid(), content, currentTimeMillis, groupbean.getNickname(),
					groupbean.getHeadurl(), Integer.valueOf(message.getMsgtype()), mediatype, 0);
		}
	}

	@Override
	public void DealData(Response rps) {
		super.DealData(rps);
		// Taken from the current time before the switch, so incoming messages get the time-tip
		// flag for arrival time, while their date uses the sender's timeline.
		int dis = isShowTimeTip(TimeUtil.getNow_millisecond());
		switch (rps.getCommandID()) {
			case 2003: { // IM即时聊天
				KxMessage tmpData = rps.getObjectWhitKey("data", KxMessage.class);
				if (tmpData!=null){
					String groupid = groupbean.getUserid();
					String content = tmpData.getMsgbody();
					String toid = tmpData.getToid();
					String nickname = tmpData.getFromname();
					// Throws when mediatype is not numeric. A null toid would throw at the
					// comparison below.
					int mediatype = Integer.valueOf(tmpData.getMediatype());
					// Only messages addressed to this group are shown. Others fall through without
					// being marked read.
					if (toid.equals(groupid)) {
						KxChatMsgEntity entity = new KxChatMsgEntity();
						entity.setName(nickname);
						entity.setDate(tmpData.getTimeline());
						entity.setContent(content);
						entity.setComMsg(true);
						entity.setMediatype(mediatype);

						entity.setDisplay(dis);
						entity.setIcon(tmpData.getFromheadurl());
						entity.setUserid(tmpData.getFromid());
						entity.setMessageid(tmpData.getMsgid());

		    		 	//更新未读状态为当前消息已读---立即更新当前聊天数据为读取
						KxAppDBRecordMsg.newInstance().updateUnreadMsg(KxAppConfig.getUserIdByUser(), groupid,
								Integer.parseInt(tmpData.getMsgtype()), 0);
						//更新主页未读消息显示
						MainActivity.getInstance().onNotifyMsgUnread(false);

						ayChatData.add(entity);
						// Uses the local arrival time, not the message's own timeline.
						lastMsgTime = TimeUtil.getNow_millisecond();
						mChatListViewRefreshHandler.sendEmptyMessage(0);
					}
				}

				break;
			}
	   		case 2017: {
				KxMessage msg = rps.getObjectWhitKey("data", KxMessage.class);
				// Closes only when the response names this group's id as its team id.
				if (msg != null && groupbean.getUserid().equals(msg.getTeamid())){
					finish();
				}
				break;
			}
			case 2019: {
				KxMessage msg = rps.getObjectWhitKey("data", KxMessage.class);
				if (msg != null && groupbean.getUserid().equals(msg.getTeamid())){
					finish();
				}
				break;
			}
		}
	}

	@Override
	public void onItemClickMsg(int position) {

	}

	@Override
	public void onItemDeleteClickMsg(int position) {

	}

	@Override
	public List<KxChatMsgEntity> onReadChatMsgListByPage(int nextPage, int pageSize) {
		return getSelfBean()!=null&&groupbean!=null?KxAppDBRecordMsg.newInstance()
				.getChatMsgRecordGroupChatEntity(getSelfBean().getUserid(), groupbean.getUserid(), nextPage, pageSize)
				:new ArrayList<KxChatMsgEntity>();
	}

	@Override
	public void rightBtnClick() {
		if (groupbean!=null){
			// Changes groupbean itself before serializing it for the info screen, so the change
			// persists in this activity.
			groupbean.setMsgtype("2");
			Intent group = new Intent(GroupTalkActivity.this, NormalTalkInfoActivity.class);
			group.putExtra("recentperson_url",groupbean.toString());
			// The result comes back under request code 2013, where an islogout flag closes this
			// screen.
			startActivityForResult(group, 2013);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data!=null){
			switch (requestCode) {
				case 2013: {
					boolean islogout = data.getBooleanExtra("islogout", false);
					if (islogout){
						finish();
					}
					break;
				}
				// A business card result goes through the normal send path with mediatype 6, so it
				// gets the same local, network and database handling as typed text.
				case Command.RESULT_bcard: {
					String card = data.getStringExtra("detail");
					if (card != null){
						onSendChatMsg(card, TimeUtil.getNow_millisecond(), 6);
					}
					break;
				}
			}
		}
	}
}
