/*
 * Shows the details screen for one conversation, read from the JSON "recentperson_url" extra. Its
 * msgtype picks the layout: "1" puts the peer plus an add entry in the grid and hides the group
 * rows, and "2" asks the socket layer for the member list and fills the grid in DealData. DealData
 * also derives teamid and the admin flag from the members it receives. Clicks lead to renaming,
 * the full member list, a per-conversation mute flag in KxAppConfig, and a leave or dissolve
 * dialog. Because teamid is only set once the member list arrives, the actions that send it pass
 * null before then.
 */
package com.galnerio.activity.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxMember;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.bean.KaiXinCode;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.im.talk.GroupTalkActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMMemberAdapter;
import com.galnerio.ui.widget.AlertDialogBase;
import com.galnerio.ui.widget.TGridView;

import java.util.ArrayList;
import java.util.List;

public class NormalTalkInfoActivity extends BaseActivity implements
		IAdapterListener {
	private TGridView gridview;
	private TextView count;
	private View line1;
	private TextView groupname;
	private LinearLayout grouplayout;
	private LinearLayout allperson;
	private LinearLayout linelayout;
	private TextView logoutText;
	private LinearLayout qunchatfilelayout;
	private LinearLayout pingbilayout;
	private IMMemberAdapter memberadapter;
	/**
	 * Backs the grid adapter. In both chat types it ends with an extra add-member entry, so its
	 * size is one more than the real member count.
	 */
	private List<KxMember> data = new ArrayList<KxMember>();
	/**
	 * Holds the server member list without the trailing add entry. This copy is what the count
	 * click forwards.
	 */
	private List<KxMember> defaultData = new ArrayList<KxMember>();
	private LinearLayout linelayout2;
	private List<Integer> idList = new ArrayList<Integer>();
	private ImageView checkbox;
	/**
	 * Stays -1 until initData recognises msgtype "1" or "2". It is forwarded to
	 * AddQunChatActivity.
	 */
	private int infoType = -1;
	//群聊加人时使用，保留群id
	private String teamid = null;
	/**
	 * Set from the member list when the current user's memberid matches and isadmin is 1. It
	 * switches the logout action and its label between dissolving and leaving.
	 */
	private boolean isGroupAdmin = false;
	/**
	 * One listener is shared by the name row, the count, the mute row and the logout text, and it
	 * dispatches on the view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = null;
			switch (v.getId()) {
			case R.id.groupname:
			case R.id.namelayout:
				if (userBean != null) {
					mIntent = new Intent(NormalTalkInfoActivity.this,
							MofidyGroupNameActivity.class);
					// teamid is still null if the member-list response has not arrived yet.
					mIntent.putExtra("talkinfo_teamid_url",
							teamid);
					mIntent.putExtra("talkinfo_groupname",
							userBean.getNickname());
					startActivityForResult(mIntent, KaiXinCode.CMD_REQUEST_MODIFYNAME);
				}
				break;
			case R.id.count:
				if (defaultData != null) {
					mIntent = new Intent(NormalTalkInfoActivity.this,
							TalkInfoListActivity.class);
					mIntent.putExtra("recentgroup_url",
							defaultData.toString());
					mIntent.putExtra("talkinfo_teamid_url",
							teamid);
					mIntent.putExtra("recentperson_isadmin",
							isGroupAdmin);
					startActivityForResult(mIntent, KaiXinCode.CMD_REQUEST_SHOWQUNLIST);
				}

				break;
			case R.id.pingbilayout:
				if (userBean != null) {
					// The mute flag is stored per conversation under "noticegroup_kx" plus the
					// userid, with 0 as the default. Each click flips it and the icon. For
					// example, the first click on a fresh key reads 0, writes 1 and shows
					// check_open.
					int notice = KxAppConfig.get("noticegroup_kx"
							+ userBean.getUserid(), 0);
					if (notice == 0) {
						checkbox.setBackgroundResource(R.drawable.check_open);
						KxAppConfig
								.put("noticegroup_kx" + userBean.getUserid(), 1);
					} else {
						checkbox.setBackgroundResource(R.drawable.check_close);
						KxAppConfig
								.put("noticegroup_kx" + userBean.getUserid(), 0);
					}
					
				}

				break;
			case R.id.logout:
				showLogoutDialog();
				break;
			}

		}
	};
	private KxIMToUserBean userBean;

	@Override
	public int getLayoutId() {
		return R.layout.activity_talkinfo;
	}

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		String data = this.getIntent().getStringExtra(
				"recentperson_url");
		if (data != null) {
			userBean = JSON.parseObject(data,KxIMToUserBean.class);
		}

		initView();
	}

	private void initView() {
		gridview = (TGridView) findViewById(R.id.gridview);

		count = (TextView) findViewById(R.id.count);
		line1 = findViewById(R.id.line1);
		groupname = (TextView) findViewById(R.id.groupname);
		grouplayout = (LinearLayout) findViewById(R.id.namelayout);
		allperson = (LinearLayout) findViewById(R.id.allperson);
		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		logoutText = (TextView) findViewById(R.id.logout);
		qunchatfilelayout = (LinearLayout) findViewById(R.id.qunchatfilelayout);
		pingbilayout = (LinearLayout) findViewById(R.id.pingbilayout);
		linelayout2 = (LinearLayout) findViewById(R.id.linelayout2);
		checkbox = (ImageView) findViewById(R.id.checkbox);
		
		// Group-only rows start hidden; initData shows them when msgtype is "2".
		count.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		grouplayout.setVisibility(View.GONE);
		logoutText.setVisibility(View.GONE);

		count.setOnClickListener(onClick);
		groupname.setOnClickListener(onClick);
		grouplayout.setOnClickListener(onClick);
		logoutText.setOnClickListener(onClick);
		pingbilayout.setOnClickListener(onClick);
		// The adapter is given the data list itself, so later clear/add calls followed by
		// notifyDataSetChanged redraw the grid.
		memberadapter = new IMMemberAdapter(this, data, this);
		gridview.setAdapter(memberadapter);
		
		if (userBean != null) {
			String type = userBean.getMsgtype();
			String id = userBean.getUserid();
			// Only group conversations read the mute flag to set the checkbox icon.
			if (!"".equals(type) && "2".equals(type)) {
				int notice = KxAppConfig
						.get("noticegroup_kx" + id, 0);
				if (notice == 0) {
					checkbox.setBackgroundResource(R.drawable.check_close);
				} else {
					checkbox.setBackgroundResource(R.drawable.check_open);
				}
			}
		}
		
		if (userBean != null) {
			groupname.setText(userBean.getNickname());
		}
		initData();
	}

	private AlertDialogBase mAlertDialogBase;

	/**
	 * Builds the confirm dialog each time it is opened. The prompt and the confirm action depend
	 * on isGroupAdmin at the moment of the click.
	 */
	private void showLogoutDialog() {
		String messagestr = null;
		if (isGroupAdmin) {
			messagestr = "是否解散该群?";
		} else {
			messagestr = "是否退出该群？";
		}
		mAlertDialogBase = new AlertDialogBase(this);
		mAlertDialogBase.setMessage(messagestr);
		mAlertDialogBase.setTitle(R.string.dialog_text_title);
		mAlertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mAlertDialogBase.dismiss();
						if (isGroupAdmin) {
							// The argument order differs between the two requests: dissolution
							// takes the user id then teamid, while logout takes teamid then the
							// user id.
							KxRequestDataBase.sendDataByDisslutionGroup(
									KxAppConfig.getUserIdByUser(), teamid);
						} else {
							KxRequestDataBase.sendDataByGroupLogout(teamid,
									KxAppConfig.getUserIdByUser());
						}

					}
				});
		mAlertDialogBase.addNegativeButton(
				getString(R.string.dialog_text_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mAlertDialogBase.dismiss();

					}
				});
		// Not cancelable, so only the two buttons close the dialog.
		mAlertDialogBase.setCancelable(false);
		mAlertDialogBase.show();
	}

	private void initData() {
		// Cleared first so that calling this again does not duplicate entries.
		data.clear();
		if (userBean != null) {
			String msgtype = userBean.getMsgtype();
			if ("1".equals(msgtype)) {
				infoType = 1;
				KxMember mUserBean = new KxMember();
				mUserBean.setNickname(userBean.getNickname());
				mUserBean.setHeadurl(userBean.getHeadurl());
				// parseInt throws NumberFormatException if the userid is not numeric.
				mUserBean.setMemberid(Integer.parseInt(userBean.getUserid()));
				data.add(mUserBean);
				KxMember bean = new KxMember();
				bean.setNickname("");
				// This trailing entry is what onItemClick treats as the add-member cell, because
				// it is always the last position.
				bean.setHeadurl("res://2130837627");
				data.add(bean);
				// INVISIBLE keeps the rows' space in the layout, whereas GONE would collapse it.
				line1.setVisibility(View.INVISIBLE);
				grouplayout.setVisibility(View.INVISIBLE);
				allperson.setVisibility(View.INVISIBLE);
				logoutText.setVisibility(View.INVISIBLE);
				qunchatfilelayout.setVisibility(View.INVISIBLE);
				linelayout.setVisibility(View.INVISIBLE);
				linelayout2.setVisibility(View.INVISIBLE);
				pingbilayout.setVisibility(View.INVISIBLE);
			} else if ("2".equals(msgtype)) {
				infoType = 2;
				count.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				grouplayout.setVisibility(View.VISIBLE);
				logoutText.setVisibility(View.VISIBLE);
				loadData();
			} else if ("4".equals(msgtype)) {

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData() {
		if (userBean != null) {
			// The progress indicator is shown here; the member list comes back later through
			// DealData.
			showProgress(null);
			KxRequestDataBase.sendDataByGroupMemberList(
					KxAppConfig.getUserIdByUser(), userBean.getUserid());
		}

	}

	@Override
	public String setTitle() {
		return "详细资料";
	}

	@Override
	public void DealData(Response response) {
		switch (response.getCommandID()) {
		case 2009:
			// Both lists are cleared so that a repeat response, such as the reload in 2016,
			// replaces the members instead of appending them.
			data.clear();
			defaultData.clear();
			List<KxMember> tmpData = response.getListWithKey("data", KxMember.class);
			if (tmpData != null) {
				data.addAll(tmpData);
				defaultData.addAll(tmpData);

				// teamid is taken from the first member. An empty list leaves the previous value
				// in place.
				if(tmpData.size() > 0)
					teamid = String.valueOf(tmpData.get(0).getTeamid());
				// Stops at the entry for the current user, since only that entry decides admin
				// status.
				for (int i = 0; i < data.size(); i++) {
					KxMember m = data.get(i);
					if (m != null
							&& KxAppConfig.getUserIdByUser().equals(
									String.valueOf(m.getMemberid()))) {
						isGroupAdmin = m.getIsadmin() == 1;
						if (isGroupAdmin) {
							logoutText.setText("解散群");
						}
						break;
					}
				}
				// The count is set before the add entry is appended. For example, 5 members show a
				// count of 5 in a grid of 6 cells.
				count.setText(getString(R.string.title_quninfocount, data.size()));
				KxMember bean = new KxMember();
				bean.setNickname("");
				bean.setHeadurl("res://2130837627");
				data.add(bean);
				memberadapter.notifyDataSetChanged();

			}

			break;

		case 2013:
			// Removes the locally stored records for this team, then reports islogout=true to the
			// caller and closes.
			if (!StringUtil.isEmpty(teamid)) {
				KxAppDBRecordMsg.newInstance().deleteTeam(teamid);
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtra("islogout", true);
			setResult(Activity.RESULT_OK, resultIntent);
			this.finish();
			break;
			
		case 2016:
			// Triggers a fresh member-list request, which comes back through the 2009 branch.
			loadData();
			break;
			
		case 2017:
		case 2019:
			// Closes only when the message's teamid matches this screen's group. Before teamid is
			// known, these messages are ignored.
			if (!StringUtil.isEmpty(teamid)) {
				KxMessage msg = response.getObjectWhitKey("data", KxMessage.class);
				if (msg != null && teamid.equals(msg.getTeamid())) {
					this.finish();
				}
			}
			break;
			
		//解散群成功
		case 2018:
			ToastUtil.showToast(this, "解散群成功");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent, for example from backing out, is ignored for every request code.
		if (data != null) {
			Intent mIntent = null;
			switch (requestCode) {
			case KaiXinCode.CMD_REQUEST_ADDQUNCHAT:
				String recentGroupUrl = data
						.getStringExtra("recentgroup_url");
				if (recentGroupUrl != null) {
					KxIMToUserBean talkBean = JSON.parseObject(recentGroupUrl,KxIMToUserBean.class);
					// Forces msgtype "2" so the opened chat is treated as a group.
					talkBean.setMsgtype(String.valueOf(2));
					mIntent = new Intent(this, GroupTalkActivity.class);
					mIntent.putExtra("recentgroup_url",
							talkBean.toString());
					startActivity(mIntent);
				}

				// This screen closes after an add-member result even when the extra is absent.
				this.finish();
				break;
			case KaiXinCode.CMD_REQUEST_MODIFYNAME:
				String groupName = data
						.getStringExtra("talkinfo_groupname");
				// Only the label on this screen is updated; userBean keeps the old nickname.
				groupname.setText(groupName);
				break;
			}

		}
	}

	@Override
	public void onItemClick(int position) {
		// 最后一项为添加成员入口
		KxMember bean = data.get(position);
		if (bean != null) {
			Intent mIntent = null;
			// The last position is the add entry. The adapter's current id list goes along as its
			// toString form, together with teamid and infoType.
			if (position == (data.size() - 1)) {
				idList.clear();
				idList.addAll(memberadapter.getIdList());
				mIntent = new Intent(this, AddQunChatActivity.class);
				mIntent.putExtra("talkinfo_url", infoType);
				mIntent.putExtra(
						"talkinfo_idlist_url",
						idList.toString());
				mIntent.putExtra("talkinfo_teamid_url",
						teamid);
				startActivityForResult(mIntent, KaiXinCode.CMD_REQUEST_ADDQUNCHAT);
			} else {
				// Copies only the id, head URL and nickname into a fresh KxMember for the contact
				// screen.
				KxMember member = new KxMember();
				member.setMemberid(bean.getMemberid());
				member.setHeadurl(bean.getHeadurl());
				member.setNickname(bean.getNickname());
				mIntent = new Intent(this, ContactMemberInfoActivity.class);
				mIntent.putExtra("recentperson_url",
						member.toString());
				startActivity(mIntent);
			}
			
		}
		
	}

	@Override
	public void onItemDeleteClick(int position) {

	}

	@Override
	public void OnItemReSendMsgClick(int position) {

	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// The title bar's right button is hidden because this screen has no action for it.
		btnTitleRight.setVisibility(View.INVISIBLE);
	}
}
