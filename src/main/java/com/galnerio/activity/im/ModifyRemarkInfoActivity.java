/*
 * Edits the remark (alias) for one member. The current text and member id come in through intent
 * extras, and the title bar's right button sends the change. When command 1020 arrives, the local
 * recent-chat name is updated and the text is returned as the activity result.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;

/**
 * 备注信息
 * 
 */
public class ModifyRemarkInfoActivity extends BaseActivity{
	private EditText remark;
	/**
	 * Id of the member being annotated, not of the logged-in user.
	 */
	private String userid;
	
	public int getLayoutId() {
		return R.layout.activity_modifyremarkinfo;
	}

	public void onCreate(Context context, Bundle savedInstanceState) {
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		remark = (EditText) findViewById(R.id.remark);
		String markstr = getIntent().getStringExtra("message_result_code_remark");
		userid = getIntent().getStringExtra("message_result_code_name");
		remark.setText(markstr);
	}
	
	/**
	 * 完成
	 */
	OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.rightBtn:
				hideSoftInput(remark);
				String str = remark.getText().toString();
				// Empty input is rejected with a toast and no request is sent.
				if(StringUtil.isEmpty(str)){
					ToastUtil.showToast(ModifyRemarkInfoActivity.this, "备注不能为空");
					return;
				}
				KxRequestDataBase.sendDataByModifyUserInfoAlias(userid, KxAppConfig.getUserIdByUser(), str);
				break;
			}
		}
	};
	
	/**设置名称*/
	@Override
	public String setTitle() {
		return "备注信息";
	}

	@Override
	public void DealData(Response response) {
		switch (response.getCommandID()) {
		case 1020:
			// Saves the field's text as the recent-chat name for this pair of users, then returns
			// it under the extra key the caller reads in onActivityResult.
			KxAppDBRecordMsg.newInstance().updateRecentName(KxAppConfig.getUserIdByUser(), 
					userid, 1, remark.getText().toString());
			ToastUtil.showToast(this, "修改成功");
			Intent intent = new Intent();
	        intent.putExtra("message_result_code_remark", remark.getText().toString());
	        setResult(RESULT_OK, intent);
	    	finish();
			break;
		}
		
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		// The null check covers a layout without a title right button; the save listener is
		// attached only here, not in initView.
		if (btnTitleRight != null) {
			btnTitleRight.setText("完成");
			btnTitleRight.setOnClickListener(onClick);
		}
	}
}
