/*
 * Renames a group. initView takes the current name and team id from intent extras. The save button
 * checks that the trimmed input is not empty and differs from the old name, then sends the rename
 * request. A command 2008 response returns the team name from the server as the activity result.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.bean.KxTeam;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;

/**
 * 修改群名
 */
public class MofidyGroupNameActivity extends BaseActivity {
	private String teamid;
	private Button rightbtn;
	private EditText groupname;
	private String name;
	
	public int getLayoutId() {
		return R.layout.activity_modifygroupname;
	}

	public void onCreate(Context context, Bundle savedInstanceState) {
		initView();
	}
	
	public void initView(){
		name = getIntent().getStringExtra("talkinfo_groupname");
		teamid = getIntent().getStringExtra("talkinfo_teamid_url");
		// The layout's own rightBtn acts as the save button and is made visible here.
		rightbtn = (Button)findViewById(R.id.rightBtn);
		groupname = (EditText) findViewById(R.id.groupname);
		rightbtn.setText("保存");
		groupname.setText(name);
		// Puts the cursor after the existing name.
		groupname.setSelection(name.length());
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setOnClickListener(onClick);
	}
	
	/**
	 * 监听事件
	 */
	OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The keyboard is hidden for any click, before the view id is checked.
			hideSoftInput(groupname);
			switch(v.getId()){
			case R.id.rightBtn:
				String namestr = groupname.getText().toString().trim();
				if(StringUtil.isEmpty(namestr)){
					ToastUtil.showToast(MofidyGroupNameActivity.this, "群名称 不能为空");
					break;
				}else{
					// The comparison uses trimmed input, so " Team " against an old name "Team"
					// counts as unchanged and sends nothing.
					if(namestr.equals(name)){
						ToastUtil.showToast(MofidyGroupNameActivity.this, "群名称 无修改");
					}else{
						sendData();
					}
				}
				break;
			}
		}
	};
	
	private void sendData(){
		// Reads and trims the field again instead of taking the already checked value as a
		// parameter.
		String namestr = groupname.getText().toString().trim();
		showProgress(null);
		KxRequestDataBase.sendDataByModifyGroupName(KxAppConfig.getUserIdByUser(), teamid, namestr);
	}
	
	/**设置名称*/
	@Override
	public String setTitle() {
		return "群名称";
	}
	
	@Override
	public void DealData(Response response) {
		int cmdid = response.getCommandID();
		switch (cmdid) {
		case 2008:
			// The returned name comes from the server's team object, not from the field; a
			// response without a team is ignored and the screen stays open.
			KxTeam team = response.getObjectWhitKey("data", KxTeam.class);
			if(team != null){
				Intent intent = new Intent();
				intent.putExtra("talkinfo_groupname", team.getTeamname());
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		btnTitleRight.setVisibility(View.INVISIBLE);
	}
}
