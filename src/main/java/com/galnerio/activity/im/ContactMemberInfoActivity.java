/*
 * Shows one member's profile page. It reads the member JSON from the launching intent, requests
 * that member's details, and fills nickname, mood, alias, avatar and the blacklist toggle when a
 * command 1004 response reaches DealData. The blacklist field is state shared by three steps: the
 * 1004 response sets it, the toggle reads it to choose a request action, and a 1018 response flips
 * it. The bottom button either sends a friend request or opens a chat, decided by a tag set from
 * the 1004 response. Remark edits go to ModifyRemarkInfoActivity with request code 1001 and come
 * back in onActivityResult.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briribex.common.conn.Response;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxMember;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.ui.widget.AlertDialogBase;
import com.galnerio.ui.widget.photosgallery.PhotosGalleryActivity;

/**
 * 用户资料
 * 
 */
public class ContactMemberInfoActivity extends BaseActivity{
	private RelativeLayout userlayout;//用户信息布局
	private ImageView usericon;//用户头像
	private TextView usernickname;//用户昵称
	private TextView remark;//备注
	private LinearLayout remarklayout;//备注布局
	private LinearLayout laheilayout;//拉黑布局
	private LinearLayout jubaolayout;//举报布局
	private ImageView laheibox;//拉黑选择框
	private LinearLayout paxinquan;//趴信圈布局
	private TextView user_mood;//用户心情
	private Button sendMsg;//发消息按钮
	/**
	 * Stays "0" until the 1004 response overwrites it; that response may also leave it null or
	 * another value, in which case DealData hides the toggle row.
	 */
	private String blacklist = "0";//黑名单状态 0正常 1拉黑
	/**
	 * Parsed in getUserInfo and left null when the intent extra is empty; every click case checks
	 * it before use.
	 */
	private KxMember member;//用户信息
	
	public int getLayoutId() {
		return R.layout.activity_contactmemberinfo;
	}

	public void onCreate(Context context, Bundle savedInstanceState) {
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		userlayout = (RelativeLayout) findViewById(R.id.userlayout);
		usericon = (ImageView) findViewById(R.id.user_icon);
		usernickname = (TextView) findViewById(R.id.user_nickname);
		remark = (TextView) findViewById(R.id.user_remark);
		laheilayout = (LinearLayout) findViewById(R.id.laheilayout);
		jubaolayout = (LinearLayout) findViewById(R.id.jubaolayout);
		laheibox = (ImageView) findViewById(R.id.checkbox);
		paxinquan = (LinearLayout) findViewById(R.id.layout21);
		remarklayout = (LinearLayout) findViewById(R.id.remarklayout);
		user_mood = (TextView)findViewById(R.id.autograph);
		sendMsg = (Button)findViewById(R.id.user_btn);
		remarklayout.setOnClickListener(onClick);
		sendMsg.setOnClickListener(onClick);
		laheilayout.setOnClickListener(onClick);
		jubaolayout.setOnClickListener(onClick);
		paxinquan.setOnClickListener(onClick);
		
		// The button starts visible and the arrow hidden; getUserInfo can hide the button again
		// for one's own profile, so it must run after these lines.
		sendMsg.setVisibility(View.VISIBLE);
		findViewById(R.id.user_arrow_right).setVisibility(View.GONE);
		getUserInfo();
	}

	/**
	 * 点击事件
	 */
	OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.remarklayout:
				if( member == null || StringUtil.isEmpty( String.valueOf(member.getMemberid() )) ) break;
				// Sends the remark text now on screen and the member id; the edited text returns
				// to onActivityResult under request code 1001.
				Intent intentmod = new Intent(ContactMemberInfoActivity.this,ModifyRemarkInfoActivity.class);
				intentmod.putExtra("message_result_code_remark", remark.getText().toString());//备注
				intentmod.putExtra("message_result_code_name", String.valueOf(member.getMemberid()));//用户id
				startActivityForResult(intentmod, 1001);
				break;
			case R.id.laheilayout:
				if(member != null){
					// Unblocking happens at once, while blocking first asks for confirmation in a
					// dialog that cannot be dismissed by cancel.
					if("1".equals(blacklist)){
						setUserBlack();
					}else{
						AlertDialogBase alertDialogBase = new AlertDialogBase(ContactMemberInfoActivity.this);
						alertDialogBase.setMessage("加入黑名单,你将收不到对方的消息");
						alertDialogBase.setTitle(R.string.dialog_text_title);
						
						alertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok), new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialogBase.dismiss();
								setUserBlack();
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
				break;
			case R.id.jubaolayout:
				if(member != null){
					Intent intent = new Intent(ContactMemberInfoActivity.this,ComplaintActivity.class);
					intent.putExtra("recentperson_url", String.valueOf(member.getMemberid()));
					startActivity(intent);
				}
				break;
			case R.id.layout21://跳转趴信圈
				if(member != null){
					Intent intent = new Intent(ContactMemberInfoActivity.this,
							OpenWebActivity.class);
					intent.putExtra("ec_url",
							"html/find/find_darenmoment.html?userid="+member.getMemberid());
					startActivity(intent);
				}
				break;
			case R.id.user_btn:
				// The tag is "1" only after a 1004 response gave isfriend as "1"; in that case the
				// button sends a friend request instead of opening a chat.
				Object tag = v.getTag();
				if(member!=null){
					KxIMToUserBean userBean = new KxIMToUserBean();
					userBean.setNickname(member.getNickname());
					userBean.setUserid(String.valueOf(member.getMemberid()));
					userBean.setHeadurl(member.getHeadurl());
					userBean.setMsgtype(String.valueOf(1));
					if(tag != null && ((String)tag).equals("1")){//添加好友
						KxRequestDataBase.sendDataByAddFriend(KxAppConfig.getUserIdByUser(), userBean.getUserid());
					}else{//发消息
						Intent intent = new Intent(ContactMemberInfoActivity.this,NormalTalkActivity.class);
						// The chat screen gets the bean as JSON under the same extra key this page
						// was opened with, and finishing removes this page from the back stack.
						intent.putExtra("recentperson_url", JSON.toJSONString(userBean));
						startActivity(intent);
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 拉黑 取消拉黑
	 */
	private void setUserBlack(){
		// Maps the current state to a request action, for example blacklist "0" shows check_open
		// and sends action "2", anything else shows check_close and sends "0". The image changes
		// before the server replies; the blacklist field only flips when command 1018 arrives.
		String action = "";
		if("0".equals(blacklist)){//未拉黑，现在要拉黑
			laheibox.setBackgroundResource(R.drawable.check_open);
			action = "2";
		}else{//已经拉黑了，现在取消拉黑
			laheibox.setBackgroundResource(R.drawable.check_close);
			action = "0";
		}
		showProgress(null);
		KxRequestDataBase.sendDataByUserBlackList(KxAppConfig.getUserIdByUser(), String.valueOf(member.getMemberid()), action);
	}
	
	private void getUserInfo () {
		// Without this extra, member stays null and memberid stays empty, and the info request is
		// still sent with that empty id.
		String strData = getIntent().getStringExtra("recentperson_url");//用户信息
		String userid = KxAppConfig.getUserIdByUser();
		String memberid = "";
		if( !StringUtil.isEmpty(strData) ){
			member = JSON.parseObject(strData, KxMember.class);
			memberid = String.valueOf(member.getMemberid());
			
			// On one's own profile the message button, report row and remark row are hidden.
			if(userid.equals(memberid)){//显示名片
				sendMsg.setVisibility(View.GONE);
				jubaolayout.setVisibility(View.GONE);
				findViewById(R.id.remarkline).setVisibility(View.GONE);
				remarklayout.setVisibility(View.GONE);
			}
			
			setTitle("趴信");
		}
		showProgress(null);
		KxRequestDataBase.sendDataByGetUserinfo(memberid, KxAppConfig.getUserIdByUser());
	}
	
	//备注
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1001 is handled; an empty returned remark leaves the current remark text as
		// it was.
		if( data == null ) return;
		switch (requestCode) {
		case 1001:
	        String str = data.getStringExtra("message_result_code_remark");
	        if( !StringUtil.isEmpty(str)){
	        	remark.setVisibility(View.VISIBLE);
	        	remark.setText(str);
	        }
			break;

		default:
			break;
		}
	};
	
	/**设置名称*/
	@Override
	public String setTitle() {
		return "";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void DealData(Response response) {
		switch (response.getCommandID()) {
		case 1004:
			String nickname = (String)response.getValueForMapWithKey("data", "nickname");
			String mood = (String)response.getValueForMapWithKey("data", "mood");
			String headurl = (String)response.getValueForMapWithKey("data", "headurl");
			// Appending "" turns a missing value into the text "null" and a number into its
			// digits, so isfriend is never null here.
			String isfriend = response.getValueForMapWithKey("data", "isfriend")+"";
			blacklist = (String)response.getValueForMapWithKey("data", "blacklist");
			String alias = (String)response.getValueForMapWithKey("data", "alias");
			//添加到通讯录 点击发送好友申请
			if(!StringUtil.isEmpty(isfriend) && isfriend.equals("1")){
				sendMsg.setTag(isfriend);
				sendMsg.setText("添加到通讯录");
			}else{
				sendMsg.setTag(null);
				sendMsg.setText("发消息");
			}
			
			usernickname.setText(nickname);
			user_mood.setText(mood);
			//备注不为空 则显示备注
			if(!StringUtil.isEmpty(alias)){
				remark.setVisibility(View.VISIBLE);
				remark.setText(alias.trim());
				usernickname.setText("昵称:"+nickname);
				usernickname.setTextColor(getResources().getColor(R.color.gray6));
				usernickname.setTextSize(12);
			}
			
			//黑名单状态 0正常 1拉黑
			if("1".equals(blacklist)){
				laheibox.setBackgroundResource(R.drawable.check_open);
			}else if("0".equals(blacklist)){
				laheibox.setBackgroundResource(R.drawable.check_close);
			}else{
				laheilayout.setVisibility(View.GONE);
			}
			
			if(!StringUtil.isEmpty(headurl)){
				// The click opens the gallery with the URL wrapped as a one-element JSON array,
				// e.g. x.jpg becomes ["x.jpg"].
				StorageUtil.showNormalImgWithStroage(this, headurl, usericon, false, getResources().getDrawable(R.drawable.user_default), false);
				//点击用户头像显示大图
				usericon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), PhotosGalleryActivity.class);
						intent.putExtra("tab_bigpic_url",  String.format("[\"%s\"]", headurl));
						startActivity(intent);
					}
				});
			}else{
				usericon.setBackgroundResource(R.drawable.user_default);
			}
			break;
			case 1018:
				// Flips the state to match the image already switched in setUserBlack; any value
				// other than "0" becomes "0".
				if("0".equals(blacklist)){
					blacklist = "1";
				}else{
					blacklist = "0";
				}
				break;
			
			case 1006://添加好友
				ToastUtil.showToast(this, "申请发送成功");
				break;
		}
		
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		btnTitleRight.setVisibility(View.INVISIBLE);
	}
}
