/*
 * Runs a one-to-one chat screen. onCreate reads the partner from the "recentperson_url" extra,
 * clears that partner's unread count, loads the first page of stored messages and schedules list
 * refreshes. onSendChatMsg appends each outgoing message to the shared ayChatData list, then hands
 * the same KxMessage to the message manager, the socket, the local database and sendMsgToFriend.
 * DealData receives socket responses and shows a command 2001 message only if it belongs to this
 * conversation. Most methods need toUserBean and getSelfBean() to be non-null, so onCreate must
 * have parsed the extra first.
 */
package com.galnerio.activity.im.talk;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Response;
import com.briribex.common.util.MessageManager;
import com.briribex.common.util.ScreenUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.TimeUtil;
import com.briribex.common.util.ToastUtil;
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

// 正常对话
public class NormalTalkActivity extends IMTalkBaseActivity {

	/**
	 * Chat partner parsed from the intent; it stays null if the extra is missing, and then sending
	 * and page reads do nothing.
	 */
	private KxIMToUserBean toUserBean;
	/**
	 * Key of the latest sent message, generated fresh on each send and written to both the list
	 * entity and the outgoing message.
	 */
	private String uuid;
	private PopupWindow mDeletePopup;
	/**
	 * Popup width in pixels, computed once from 300 dp; the delete popup is made 20 px narrower
	 * than this.
	 */
	private int nPopWndWidth;

	@Override
	public boolean isShowCusMenu() {
		return false;
	}

	@Override
	public void onCreate(Context context, Bundle saveInstanceState) {
		super.onCreate(context, saveInstanceState);

		String data = this.getIntent().getStringExtra("recentperson_url");
		if (data != null) {
			toUserBean = JSON.parseObject(data, KxIMToUserBean.class);
		}
		if (toUserBean != null) {
			setTitle(toUserBean.getNickname());

			// Resets the unread counter for this partner and message type to 0, then has the main
			// screen refresh its unread state; Integer.valueOf throws if msgtype is not numeric.
			KxAppDBRecordMsg
					.newInstance()
					.updateUnreadMsg(KxAppConfig.getUserIdByUser(),
							toUserBean.getUserid(),
							Integer.valueOf(toUserBean.getMsgtype()), 0);
			MainActivity.getInstance().onNotifyMsgUnread(false);
		}

		nPopWndWidth = ScreenUtil.dip2px(300);

		// Replaces any existing rows with the first database page and sorts them with a
		// KxChatMsgEntity acting as the comparator, so the displayed order does not depend on the
		// query's order.
		ayChatData.clear();
		ayChatData.addAll(onReadChatMsgListByPage(pageStart, pageCount));
		Collections.sort(ayChatData, new KxChatMsgEntity());

		isGroupName = false;
		mChatListViewRefreshHandler.sendEmptyMessage(0);
		// run_message is removed again in onDestroy so it cannot run after the screen is gone.
		mListHandler.post(run_message);

		String shareddata = this.getIntent().getStringExtra("sharedfriend_url");
		// Sent on the first creation only: a recreated screen (rotation, restore) has saved state.
		if (saveInstanceState == null && !StringUtil.isEmpty(shareddata)) {// 分享
			onSendChatMsg(shareddata, System.currentTimeMillis(), 5);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isGroupName = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isGroupName = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListHandler.removeCallbacks(run_message);
	}

	@Override
	public void onLoadMoreListView() {

	}

	@Override
	public void onSendChatMsg(String content, long nowDate, int mediatype) {
		// Empty content or a missing sender or partner returns early, so nothing is shown, sent or
		// stored.
		if (getSelfBean() == null || toUserBean == null
				|| StringUtil.isEmpty(content)) {
			return;
		}
		KxChatMsgEntity entity = new KxChatMsgEntity();
		uuid = UUIDUtil.getUUID();
		entity.setName(getSelfBean().getNickname());
		entity.setDate(nowDate);
		entity.setContent(content);
		entity.setMediatype(mediatype);
		entity.setComMsg(false);
		// The time-tip flag is computed once and copied to both the displayed entity and the sent
		// message so the two agree.
		int dis = isShowTimeTip(nowDate);
		entity.setDisplay(dis);
		entity.setIcon(getSelfBean().getHeadurl());
		entity.setMsgkey(uuid);
		entity.setUserid(getSelfBean().getUserid());

		// Added before the network send, so the message appears at once whatever happens on the
		// socket.
		ayChatData.add(entity);

		getChatEditText().setText("");

		// Short id from the last four digits of the send time, in the range 0 to 9999; for example
		// 123456789 % 10000 gives 6789.
		long msgid = nowDate % 10000;

		KxMessage message = new KxMessage();
		message.setFromid(getSelfBean().getUserid());
		message.setToid(toUserBean.getUserid());
		message.setMsgtype(String.valueOf(1));
		message.setMediatype(String.valueOf(mediatype));
		message.setMsgbody(content);
		message.setHeadurl(getSelfBean().getHeadurl());
		message.setMsgid(String.valueOf(msgid));
		message.setReadmsg(0);
		message.setMsgkey(uuid);
		message.setUserid(getSelfBean().getUserid());
		message.setTimeline(nowDate);
		message.setDisplay(dis);
		// 发送给业务聊天的消息管理
		MessageManager.getInstance().sendMessageToManager(message);

		// refush
		mChatListViewRefreshHandler.sendEmptyMessage(0);

		// 发送给socket
		KxRequestDataBase.sendDataByNormalTalk(message.toString());

		// 存数据
		KxAppDBRecordMsg.newInstance().addChatMsg(message);
		// 发消息给聊天的人
		sendMsgToFriend(toUserBean.getUserid(), content, nowDate,
				toUserBean.getNickname(), toUserBean.getHeadurl(),
				Integer.valueOf(message.getMsgtype()), mediatype, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			switch (requestCode) {
			// A card returned in the "detail" extra is sent as media type 6; a null result intent
			// is ignored.
			case Command.RESULT_bcard:
				String card = data.getStringExtra("detail");
				if (card != null) {
					onSendChatMsg(card, TimeUtil.getNow_millisecond(), 6);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClickMsg(int position) {

	}

	@Override
	public void onItemDeleteClickMsg(int position) {
		// The click listener captures both the entity and the position, so the row removed is the
		// one at that index when the popup opened.
		final KxChatMsgEntity entity = ayChatData.get(position);
		if (entity == null) {
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_delete_detail, null);
		mDeletePopup = new PopupWindow(contentView, nPopWndWidth - 20,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView captureImageButton = (TextView) contentView
				.findViewById(R.id.deletetext);
		captureImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeletePopup.dismiss();

				String selfId = getSelfBean().getUserid();
				String userId = toUserBean.getUserid();
				// The database row is matched by self id, partner id and the message's timestamp.
				long timeline = entity.getDate();
				KxAppDBRecordMsg.newInstance().deleteChatMsgById(selfId,
						userId, timeline);
				ayChatData.remove(position);
				mChatListViewReadHandler.sendEmptyMessage(0);
			}
		});

		mDeletePopup.setFocusable(true);
		mDeletePopup.setBackgroundDrawable(new BitmapDrawable());
		mDeletePopup.showAtLocation(getTListView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public List<KxChatMsgEntity> onReadChatMsgListByPage(int start, int page) {
		// Returns an empty list rather than null when the conversation is unknown, so callers can
		// addAll without a check.
		if (getSelfBean() == null || toUserBean == null) {
			return new ArrayList<KxChatMsgEntity>();
		}
		return KxAppDBRecordMsg.newInstance().getChatMsgRecordChatEntity(
				getSelfBean().getUserid(), toUserBean.getUserid(), start, page);
	}

	@Override
	public void rightBtnClick() {
		if (toUserBean != null) {
			// Forces message type 1 before passing the partner on under the same extra key that
			// onCreate reads.
			toUserBean.setMsgtype("1");
			Intent group = new Intent(this, NormalTalkInfoActivity.class);
			group.putExtra("recentperson_url", toUserBean.toString());
			startActivity(group);
		}
	}

	@Override
	public void DealData(Response response) {
		super.DealData(response);

		// The display flag is based on the current time, not on the incoming message's timeline.
		int dis = isShowTimeTip(TimeUtil.getNow_millisecond());
		switch (response.getCommandID()) {
		case 2001:// 发给我的消息
			KxMessage tmpData = response.getObjectWhitKey("data",
					KxMessage.class);
			if (tmpData != null) {
				String selfId = getSelfBean().getUserid();
				String userId = toUserBean.getUserid();

				String fromid = tmpData.getFromid();// 发消息的人
				String toid = tmpData.getToid();// 收消息的人
				String body = tmpData.getMsgbody();// 消息内容
				String headurl = tmpData.getHeadurl();// 头像
				int mediaType = Integer.valueOf(tmpData.getMediatype());
				tmpData.setDisplay(dis);

				// Only a message from the current partner addressed to this user is added to the
				// list; any other message raises a toast and plays the alert sound instead.
				if (toid.equals(selfId) && fromid.equals(userId)) {
					KxChatMsgEntity entity = new KxChatMsgEntity();
					entity.setName(toUserBean.getNickname());
					entity.setDate(tmpData.getTimeline());
					entity.setMediatype(mediaType);
					entity.setContent(body);
					entity.setComMsg(true);
					entity.setDisplay(dis);
					entity.setIcon(headurl);
					entity.setUserid(userId);
					entity.setMessageid(tmpData.getMsgid());

					// The message is read on screen, so the partner's unread count is reset again.
					KxAppDBRecordMsg.newInstance().updateUnreadMsg(
							KxAppConfig.getUserIdByUser(), userId,
							Integer.parseInt(tmpData.getMsgtype()), 0);
					MainActivity.getInstance().onNotifyMsgUnread(false);

					ayChatData.add(entity);
					// 刷新
					mChatListViewRefreshHandler.sendEmptyMessage(0);

					lastMsgTime = TimeUtil.getNow_millisecond();
				} else {

					ToastUtil.showToast(NormalTalkActivity.this, "您有新消息，注意查收。");
					ApplicationBase.getInstance().playMoneyAudio(
							R.raw.alert);
				}
				// 滚到最后一行
				getTListView().setSelection(getTListView().getCount() - 1);
			}
			break;
		}
	}
}
