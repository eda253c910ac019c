/*
 * Lists the current user's group chats. onResume requests the list every time the screen comes to
 * the front, and DealData fills the adapter with groups whose status is not "2" and shows how many
 * there are. Tapping a group opens GroupTalkActivity with msgtype "2"; the right button opens
 * AddQunChatActivity. The reload in onResume is what brings in groups created there, because no
 * result is handled here.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briribex.common.conn.JsonTools;
import com.briribex.common.conn.Response;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxGroupList;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.socket.bean.KaiXinCode;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.im.talk.GroupTalkActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMQunChatAdapter;

import java.util.ArrayList;
import java.util.List;

public class QunChatListActivity extends BaseActivity implements
		IAdapterListener {
	private EcSlideTListView listview;
	/**
	 * Shared with the adapter, so any change needs notifyDataSetChanged.
	 */
	private List<KxGroupList> data = new ArrayList<KxGroupList>();
	private IMQunChatAdapter qunchatAdapter;
	private TextView titlecount;
	private TextView title;
	private Button rightbtn;

	@Override
	public int getLayoutId() {
		return R.layout.activity_qunchatlist;
	}

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		listview = (EcSlideTListView) findViewById(R.id.listview);
		titlecount = (TextView) findViewById(R.id.count);
		title = (TextView)findViewById(R.id.title);
		rightbtn = (Button) findViewById(R.id.rightBtn);
		// The content layout's rightBtn serves as the add button, while initTitle hides the title
		// bar's own right button.
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setBackgroundResource(R.drawable.add_right);
		rightbtn.setOnClickListener(onClick);
		qunchatAdapter = new IMQunChatAdapter(this, data, this);
		listview.setAdapter(qunchatAdapter);

	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rightBtn:
				Intent addqun = new Intent(QunChatListActivity.this,
						AddQunChatActivity.class);
				startActivityForResult(addqun, KaiXinCode.CMD_REQUEST_ADDQUNCHAT);
				break;

			}

		}
	};

	@Override
	protected void onResume() {

		super.onResume();
		// Reloading on every resume also picks up changes made in screens opened from here.
		loadTeam();

	}

	private void loadTeam() {

		KxRequestDataBase.sendDataByGroupList(KxAppConfig.getUserIdByUser());
	}

	@Override
	public String setTitle() {
		return "群聊组";
	}

	@Override
	protected void initTitle() {
		
		super.initTitle();
		btnTitleRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void DealData(Response response) {
		switch (response.getCommandID()) {
		case 2007:
			// The "list" value under "data" is turned back into a JSON string so JsonTools can
			// parse it into beans.
			Object obj = response.getValueForMapWithKey("data", "list");
			List<KxGroupList> tmpData = JsonTools.getBeanList(JsonTools.getJsonString(obj), KxGroupList.class);
			List<KxGroupList> tmpDataList = new ArrayList<KxGroupList>();
			// Cleared and redrawn before parsing, so a null list leaves an empty view and a blank
			// count.
			data.clear();
			qunchatAdapter.notifyDataSetChanged();
			titlecount.setText("");
			if (tmpData != null) {
				for (KxGroupList templist : tmpData) {
					// Groups with status "2" are left out of the list.
					if(!templist.getStatus().equals("2"))
					{
						tmpDataList.add(templist);
					}
				}
				data.addAll(tmpDataList);
				qunchatAdapter.notifyDataSetChanged();
				// Title and count are shown only when at least one group remains; nothing here
				// hides them again. For example, 3 groups fill title_countqun with 3.
				if (data.size() > 0) {
					title.setVisibility(View.VISIBLE);
					titlecount.setVisibility(View.VISIBLE);
					titlecount.setText(getString(R.string.title_countqun,
							data.size()));
				}

			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		// The bean is created in every case. If position is out of range, it is sent with only its
		// default fields.
		KxIMToUserBean bean = new KxIMToUserBean();
		if (data != null && position < data.size()) {
			bean.setNickname(data.get(position).getTeamname());
			bean.setUserid(data.get(position).getTeamid());
			bean.setHeadurl(data.get(position).getHeadurl());
			// msgtype "2" marks the conversation as a group for GroupTalkActivity.
			bean.setMsgtype(String.valueOf(2));
		}

		Intent group = new Intent(QunChatListActivity.this,GroupTalkActivity.class);
		group.putExtra("recentgroup_url", bean.toString());
		startActivity(group);
	}

	@Override
	public void onItemDeleteClick(int position) {

	}

	@Override
	public void OnItemReSendMsgClick(int position) {}
}
