/*
 * Lists friend requests. onCreate first deletes local friend records of type "0" for the current
 * user, then initView clears the main screen's unread marker and requests the list. A command 1014
 * response refills the data list shown by the adapter, and a command 1013 response triggers a
 * reload. Item and delete clicks arrive from the adapter through IAdapterListener and open
 * confirmation dialogs. Confirming sends a request with action 1 or 3.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.briribex.common.conn.Response;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxFriendReqBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMNewFriendAdapter;
import com.galnerio.ui.widget.AlertDialogBase;

import java.util.ArrayList;
import java.util.List;

/**新的好友列表*/
public class NewFriendKListActivity extends BaseActivity implements IAdapterListener{
	private EcSlideTListView listview;
	private Button rightBtn;
	private IMNewFriendAdapter friendAdapter;
	/**
	 * Passed to the adapter once and changed only in place with clear and addAll, followed by
	 * notifyDataSetChanged.
	 */
	private List<KxFriendReqBean> data = new ArrayList<KxFriendReqBean>();
	
	public int getLayoutId() {
		return R.layout.activity_newfriendlist;
	}

	public void onCreate(Context context, Bundle savedInstanceState) {
		// Runs before initView, so the local delete happens before the list request is sent.
		KxAppDBUser.newInstance().deleteFriendByType(KxAppConfig.getUserIdByUser(), "0");//删除类型为0的好友记录
		initView();
	}
	
	private void initView(){
		MainActivity.getInstance().onNotifyMsgUnread(false);//取消通讯录提醒
		rightBtn = (Button)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.add_right);
		
		listview = (EcSlideTListView)findViewById(R.id.listview);
		friendAdapter = new IMNewFriendAdapter(this, data, this);
		listview.setAdapter(friendAdapter);
		
		rightBtn.setOnClickListener(onClick);
		
		loadData();
	}
	
	private void loadData(){
		showProgress(null);
		KxRequestDataBase.sendDataByGetFriendList(KxAppConfig.getUserIdByUser());
	}
	
	/**点击事件*/
	OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.rightBtn:
				Intent intent = new Intent(NewFriendKListActivity.this, SearchFriendActivity.class);
				startActivity(intent);
				// Opening the search screen also finishes this one.
				finish();
				break;
			}
		}
	};
	
	/**设置名称*/
	@Override
	public String setTitle() {
		return "新的朋友";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void DealData(Response response) {
		switch (response.getCommandID()) {
		case 1013:
			// A 1013 response starts a fresh list request with its own progress indicator.
			loadData();
			break;
		case 1014:
			List<KxFriendReqBean> friendreqbean = response.getListWithKey("data", KxFriendReqBean.class);
			// A null list leaves the entries already shown unchanged.
			if(friendreqbean != null){
				data.clear();
				data.addAll(friendreqbean);
				friendAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		// The position indexes the same data list the adapter displays.
		final KxFriendReqBean bean = data.get(position);
		if(bean != null){
			AlertDialogBase alertDialogBase = new AlertDialogBase(NewFriendKListActivity.this);
			alertDialogBase.setMessage("是否添加为好友？");
			alertDialogBase.setTitle(R.string.dialog_text_title);
			alertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok), new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogBase.dismiss();
					showProgress(null);
					// Accepting sends the requester's userid with action 1 and the bean's type.
					KxRequestDataBase.sendDataByDealFriendReq(KxAppConfig.getUserIdByUser(), bean.getUserid(), 1, bean.getType());
				}
			});
			alertDialogBase.addNegativeButton(getString(R.string.dialog_text_cancel), new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogBase.dismiss();
				}
			});
			alertDialogBase.setCancelable(false);
			alertDialogBase.show();
		}
	}

	@Override
	public void OnItemReSendMsgClick(int position) {
	}

	@Override
	public void onItemDeleteClick(int position) {
		final KxFriendReqBean bean = data.get(position);
		if(bean != null){
			AlertDialogBase alertDialogBase = new AlertDialogBase(NewFriendKListActivity.this);
			alertDialogBase.setMessage("是否删除这条信息?");
			alertDialogBase.setTitle(R.string.dialog_text_title);
			alertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok), new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogBase.dismiss();
					showProgress(null);
					// Deleting sends the bean's friendid, not its userid, with action 3 and the
					// bean's type.
					KxRequestDataBase.sendDataByDealFriendReq(KxAppConfig.getUserIdByUser(), bean.getFriendid(), 3, bean.getType());
				}
			});
			alertDialogBase.addNegativeButton(getString(R.string.dialog_text_cancel), new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogBase.dismiss();
				}
			});
			alertDialogBase.setCancelable(false);
			alertDialogBase.show();
		}
	}
}
