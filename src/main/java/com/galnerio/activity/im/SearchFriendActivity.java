/*
 * Searches for one user by the typed text, then lets the user chat with the result or ask to add
 * them as a friend. The title button's listener checks the input and calls searchInfo, which shows
 * progress and sends the search through the socket layer. The reply comes back in DealData as
 * command 1005, which either replaces the one-item list or shows the failure layout. Tapping the
 * result reaches onItemClick through IAdapterListener, which either opens a chat or, after a
 * confirm dialog, sends an add-friend request whose reply (command 1006) closes the screen.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMSearchFriendAdapter;
import com.galnerio.ui.widget.AlertDialogBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找新朋友
 */
public class SearchFriendActivity extends BaseActivity implements
		IAdapterListener {
	/**
	 * Backing list shared with homeadapter; each successful search clears it and adds the single
	 * friend returned.
	 */
	private List<KxFriend> data = new ArrayList<KxFriend>();
	private Button rightBtn;
	private EcSlideTListView listview;
	private IMSearchFriendAdapter homeadapter;
	private LinearLayout failedLayout;
	private EditText searchEdit;

	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rightSubmit:
				// The failure view is hidden and the list restored before the input is checked, so
				// an earlier "not found" state is cleared even when the input is then rejected.
				failedLayout.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				hideSoftInput(searchEdit);
				String phone = searchEdit.getText().toString();
				if (!StringUtil.isEmpty(phone)) {
					// Input equal to the stored last user id is rejected with a toast instead of
					// being searched.
					if (!phone.equals(KxAppConfig.getLastUserId())) {
						searchInfo();
					} else {
						ToastUtil
								.showToast(SearchFriendActivity.this, "搜索内容不能为自己");
					}
				} else {
					ToastUtil.showToast(SearchFriendActivity.this, "搜索内容不能为空");
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_searchfriend;
	}

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		initView();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// The title button is only set up when BaseActivity provides it.
		if (btnTitleRightSubmit != null) {
			btnTitleRightSubmit.setText(R.string.search);
			btnTitleRightSubmit.setVisibility(View.VISIBLE);
			btnTitleRightSubmit.setOnClickListener(onClick);
		}

	}

	private void initView() {
		searchEdit = (EditText) findViewById(R.id.username);
		listview = (EcSlideTListView) findViewById(R.id.listview);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.INVISIBLE);

		homeadapter = new IMSearchFriendAdapter(SearchFriendActivity.this,
				data, this);
		listview.setAdapter(homeadapter);
		failedLayout = (LinearLayout) findViewById(R.id.failed_layout);
	}

	private void searchInfo() {
		String phone = searchEdit.getText().toString();
		// 接口查询是否有此人 返回数据
		showProgress(null);
		KxRequestDataBase.sendDataBySearchFriend(
				KxAppConfig.getUserIdByUser(), phone);
	}

	@Override
	public String setTitle() {
		return "趴信ID/手机号";
	}

	@Override
	public void DealData(Response responseObject) {
		switch (responseObject.getCommandID()) {
		case 1005: {
			// A non-null "data" object replaces the whole list with that one friend; a null one
			// hides the list and shows the failure layout, leaving the old list contents in place.
			KxFriend searchFriendBean = responseObject
					.getObjectWhitKey("data", KxFriend.class);
			if (searchFriendBean != null) {
				data.clear();
				data.add(searchFriendBean);
				homeadapter.notifyDataSetChanged();
			} else {
				failedLayout.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		}
			break;
		// Command 1006 follows the add-friend request sent from the dialog: a toast confirms it
		// and the screen closes.
		case 1006: {
			ToastUtil.showToast(SearchFriendActivity.this, "申请发送成功");
			onFinish();
		}
			break;

		}
	}

	/**
	 * Item last tapped; set in onItemClick and used to build the chat target.
	 */
	private KxFriend curSelBean;

	@Override
	public void onItemClick(final int position) {
		// 是否好友 是好友跳转
		// 不是好友
		final KxFriend p = data.get(position);
		if (p != null) {

			curSelBean = p;
			String isfriend = p.getIsfriend();
			// Only the exact string "1" opens the chat; any other value, including null, leads to
			// the add-friend dialog.
			if ("1".equals(isfriend)) {

				KxIMToUserBean toUser = new KxIMToUserBean();
				toUser.setNickname(curSelBean.getNickname());
				toUser.setUserid(curSelBean.getUserid());
				toUser.setHeadurl(curSelBean.getHeadurl());
				// The chat target is serialized to JSON with fastjson and passed to the chat
				// screen under "recentperson_url", with msgtype set to "1".
				toUser.setMsgtype(String.valueOf(1));

				Intent detail = new Intent(SearchFriendActivity.this,
						NormalTalkActivity.class);

				detail.putExtra("recentperson_url",
						JSON.toJSONString(toUser));
				startActivity(detail);
				onFinish();

			} else {
				final AlertDialogBase alertDialogBase = new AlertDialogBase(this);
				alertDialogBase.setMessage("是否添加为好友？");
				alertDialogBase.setTitle(R.string.dialog_text_title); // 弹出的提示对话框
				alertDialogBase.addPositiveButton(
						this.getString(R.string.dialog_text_ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialogBase.dismiss();
								showProgress(null);
								// Uses p, captured at tap time, as the target of the request.
								KxRequestDataBase.sendDataByAddFriend(
										KxAppConfig.getUserIdByUser(), p.getUserid());
							}
						});
				alertDialogBase.addNegativeButton(
						this.getString(R.string.dialog_text_cancel),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialogBase.dismiss();
							}
						});

				// Back and outside touches can't close the dialog, so the user must choose OK or
				// cancel.
				alertDialogBase.setCancelable(false);
				alertDialogBase.show();
			}
		}
	}

	/**
	 * Empty: search results support neither delete nor resend.
	 */
	@Override
	public void onItemDeleteClick(int position) {

	}

	@Override
	public void OnItemReSendMsgClick(int position) {

	}
}
