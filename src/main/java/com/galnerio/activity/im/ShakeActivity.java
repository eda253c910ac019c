/*
 * Runs a shake-to-discover screen: an accepted shake starts a hand animation, waits one second,
 * then sends a shake request and shows the one result card that the reply names. ShakeUtils calls
 * Callback while it is registered between onResume and onPause. The isSending flag, set in
 * Callback and cleared in DealData or DealDataError, keeps a new shake from starting while a
 * request is pending. Each card's tag stores the id of what it shows, and onClick opens the
 * matching web page or member screen from that tag, ignoring any view whose tag is empty.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.data.bean.KxMember;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.data.bean.ShakeBean;
import com.galnerio.data.bean.ShakeGoodsBean;
import com.galnerio.data.bean.ShakeMemberBean;
import com.galnerio.data.bean.ShakePaDouBean;
import com.galnerio.data.bean.ShakeTieZiBean;
import com.galnerio.data.bean.ShakeYouHuiQuanBean;
import com.galnerio.data.conn.Command;
import com.galnerio.data.conn.RequestData;

public class ShakeActivity extends BaseActivity implements
		ShakeUtils.ShakeCallback, View.OnClickListener{
	/**
	 * Shake detector that takes this activity as both context and callback; registered in onResume
	 * and unregistered in onPause.
	 */
	private ShakeUtils shakeUtils;
	private ImageView shakeHandImg;
	private TextView shakeHintTxt;
	/**
	 * Guard for Callback: true from the moment a shake is accepted until a reply or an error
	 * arrives, so shakes in between are ignored.
	 */
	private boolean isSending = false;
	
	private AnimationDrawable animationDrawable;
	
	/**
	 * Five result cards; DealData makes one visible and hides the other four, and each card's tag
	 * holds the value onClick needs.
	 */
	private View vLayoutGoods = null,vLayoutTieZi = null,vLayoutMember = null,
			vLayoutPaDou = null,vLayoutYouHuiQuan = null; 
	private ImageView vImgGoods = null, vImgTieZi = null, 
			vImgMember = null, vImgPaDou = null, vImgYouHuiQuan = null;
	private TextView vTextGoodsTitle = null, vTextGoodsContent = null,vTextGoodsPrice = null,
			vTextTieZiTitle = null,vTextTieZiContent = null,
			vTextMemberTitle = null,vTextMemberContent = null,
			vTextPaDouTitle = null,vTextPaDouContent = null,
			vTextYouHuiQuanTitle = null,vTextYouHuiQuanContent = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_shake;
	}

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		shakeUtils = new ShakeUtils(this, this);
        shakeHandImg = (ImageView)findViewById(R.id.shake_hand_img);
        // The frame animation from dw_shake_list is set as the background and then read back as an
        // AnimationDrawable, so start and stop control the hand image.
        shakeHandImg.setBackgroundResource(R.anim.dw_shake_list);
        animationDrawable = (AnimationDrawable) shakeHandImg.getBackground();
        shakeHintTxt = (TextView) findViewById(R.id.shake_hand_hint);

        vLayoutGoods = findViewById(R.id.shake_item_goods_layout);
		vImgGoods = (ImageView) findViewById(R.id.shake_item_goods_layout_image);
	    vTextGoodsTitle = (TextView) findViewById(R.id.shake_item_goods_layout_name);
	    vTextGoodsContent = (TextView) findViewById(R.id.shake_item_goods_layout_content);
	    vTextGoodsPrice = (TextView) findViewById(R.id.shake_item_goods_layout_price);
	    
	    vLayoutTieZi = findViewById(R.id.shake_item_tiezi_layout);
		vImgTieZi = (ImageView) findViewById(R.id.shake_item_tiezi_layout_image);
	    vTextTieZiTitle = (TextView) findViewById(R.id.shake_item_tiezi_layout_name);
	    vTextTieZiContent = (TextView) findViewById(R.id.shake_item_tiezi_layout_content);
	    
	    vLayoutMember = findViewById(R.id.shake_item_member_layout);
		vImgMember = (ImageView) findViewById(R.id.shake_item_member_layout_image);
	    vTextMemberTitle = (TextView) findViewById(R.id.shake_item_member_layout_name);
	    vTextMemberContent = (TextView) findViewById(R.id.shake_item_member_layout_content);
	    
	    vLayoutPaDou = findViewById(R.id.shake_item_padou_layout);
		vImgPaDou = (ImageView) findViewById(R.id.shake_item_padou_layout_image);
	    vTextPaDouTitle = (TextView) findViewById(R.id.shake_item_padou_layout_name);
	    vTextPaDouContent = (TextView) findViewById(R.id.shake_item_padou_layout_content);
	    
	    vLayoutYouHuiQuan = findViewById(R.id.shake_item_youhuiquan_layout);
		vImgYouHuiQuan = (ImageView) findViewById(R.id.shake_item_youhuiquan_layout_image);
	    vTextYouHuiQuanTitle = (TextView) findViewById(R.id.shake_item_youhuiquan_layout_name);
	    vTextYouHuiQuanContent = (TextView) findViewById(R.id.shake_item_youhuiquan_layout_content);
	    if (btnTitleRight != null) {
			String mmbid = EcWebConfig.get(this, "lst_mmbid");
			// The record button is shown only when the stored lst_mmbid is non-empty and not "0";
			// its tag carries that value for onClick.
			if (mmbid != null && mmbid.length() > 0 && !mmbid.equals("0")) {
				btnTitleRight.setText("趴到记录");
				btnTitleRight.setTag(EcWebConfig.get(this, "lst_mmbid"));	
				btnTitleRight.setPadding(0, 0, 20, 0);
				btnTitleRight.setOnClickListener(this);
			} else {
				btnTitleRight.setVisibility(View.GONE);
			}
		}
	    // All cards share onClick, which picks the action by view id.
	    vLayoutGoods.setOnClickListener(this);
	    vLayoutTieZi.setOnClickListener(this);
	    vLayoutMember.setOnClickListener(this);
	    vLayoutPaDou.setOnClickListener(this);
	    vLayoutYouHuiQuan.setOnClickListener(this);
	}
	
	@Override
	protected void DealDataError(String strMsg) {
		// The error path clears isSending so the next shake is accepted, stops the animation and
		// shows the error text in the hint.
		isSending = false;
		// Progress is cancelled here only when BaseActivity does not cancel it automatically.
		if(!IsAutoCancelProgressDlg()) {
			cancelProgress();
		}
		if (animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		shakeHintTxt.setText(strMsg);
		shakeHintTxt.setVisibility(View.VISIBLE);
		
		vLayoutMember.setVisibility(View.GONE);
		vLayoutGoods.setVisibility(View.GONE);
		vLayoutTieZi.setVisibility(View.GONE);
		vLayoutPaDou.setVisibility(View.GONE);
		vLayoutYouHuiQuan.setVisibility(View.GONE);
		// Empty tags make onClick return early, so hidden cards carry no stale target.
		vLayoutMember.setTag("");
		vLayoutGoods.setTag("");
		vLayoutTieZi.setTag("");
		vLayoutPaDou.setTag("");
		vLayoutYouHuiQuan.setTag("");
	}

	@Override
	public String setTitle() {
		return "趴一趴";
	}


	@Override
	public void DealData(Response responseObject) {
		switch (responseObject.getCommandID()) {
			case Command.COMMANDID_SHAKE: {
				// The hint is hidden first and shown again only when a card is filled; with a null
				// bean, an empty target or a null sub-object it stays hidden.
				shakeHintTxt.setVisibility(View.INVISIBLE);
				if (animationDrawable.isRunning()){
					animationDrawable.stop();
				}
				ShakeBean shakeBean = responseObject
						.getObjectWhitKey("data", ShakeBean.class);
				// With null data the method returns at once after clearing isSending.
				if (shakeBean == null) {
					isSending = false;
					return;
				}
				
				String target = shakeBean.getTarget();
			
				if (StringUtil.isEmpty(target)) {
					isSending = false;
					break;
				}
				
				// Picks the card by target: "goods", "tiezi", "member", "padou" or "coupon". Any
				// other value, or a null sub-object, leaves every card hidden as the delayed
				// handler in Callback left them, and only isSending is reset at the end.
				if (target.equals("goods")) {
					ShakeGoodsBean shakeGoodsBean = shakeBean.getGoods();
					if (shakeGoodsBean != null) {
						vLayoutGoods.setVisibility(View.VISIBLE);
						vLayoutMember.setVisibility(View.GONE);
						vLayoutTieZi.setVisibility(View.GONE);
						vLayoutPaDou.setVisibility(View.GONE);
						vLayoutYouHuiQuan.setVisibility(View.GONE);
						vTextGoodsTitle.setText(shakeGoodsBean.getGdname());
						// An empty description falls back to a fixed tap-for-details prompt; the
						// other cards do the same.
						vTextGoodsContent.setText(StringUtil.isEmpty(shakeGoodsBean.getGdnews()) ? 
							"点击查看商品详情！" : shakeGoodsBean.getGdnews());
						vTextGoodsPrice.setText(shakeGoodsBean.getPrice());
					    StorageUtil.showNormalImgWithStroage(this, shakeGoodsBean.getCoverimg(),
					    		vImgGoods, false,  this.getResources().getDrawable(R.drawable.user_default), false);
					    // Tag holds gdid, which onClick appends to the goods page URL.
					    vLayoutGoods.setTag(shakeGoodsBean.getGdid());
					    shakeHintTxt.setText(responseObject.getReturnmsg());
					    shakeHintTxt.setVisibility(View.VISIBLE);
					}
				} else if (target.equals("tiezi")) {
					ShakeTieZiBean shakeTieZiBean = shakeBean.getTiezi();
					if (shakeTieZiBean != null) {
						vLayoutTieZi.setVisibility(View.VISIBLE);
						vLayoutGoods.setVisibility(View.GONE);
						vLayoutMember.setVisibility(View.GONE);
						vLayoutPaDou.setVisibility(View.GONE);
						vLayoutYouHuiQuan.setVisibility(View.GONE);
						vTextTieZiTitle.setText(shakeTieZiBean.getTitle());
						vTextTieZiContent.setText(StringUtil.isEmpty(shakeTieZiBean.getContent()) ? 
							"点击查看帖子详情！" : shakeTieZiBean.getContent());
						String imgUrl = "";
						// imgs: "zong=<count>@" then entries "<n>=<url>@<n>@"; the first entry found is shown
						if (!StringUtil.isEmpty(shakeTieZiBean.getImgs())) {
							String imgs = shakeTieZiBean.getImgs();
							String zongTarget = "zong=";
							String zongEndTarget = "@";
							// Example: imgs "zong=2@1=a.jpg@1@2=b.jpg@2@" gives begin 6, sum 2 and
							// imgListStr "1=a.jpg@1@2=b.jpg@2@"; for i = 0 the markers "1=" and
							// "@1@" are found at 0 and 7, so imgUrl becomes "a.jpg" and the loop
							// stops.
							int begin = imgs.indexOf(zongEndTarget);
							int sum = Integer.valueOf(imgs.substring(zongTarget.length(), begin));
							String imgListStr = imgs.substring(begin + 1);
							if (sum > 0) {
								// When no number from 1 to sum has both markers, imgUrl stays
								// empty and is still passed to the loader, with user_default as
								// the drawable.
								for (int i = 0; i < sum; i++) {
									String urlStart = String.format("%d=", i + 1);
									String urlEnd = String.format("@%d@", i + 1);
									
									int altStartIndex = imgListStr.indexOf(urlStart);
									int altEndIndex = imgListStr.indexOf(urlEnd);
									if (altStartIndex >= 0 && altEndIndex >= 0) {
										imgUrl = imgListStr.substring(altStartIndex + urlStart.length(), altEndIndex);
										imgListStr = imgListStr.substring(altEndIndex + urlEnd.length());
										break;
									}
								}
							}
						}
					    StorageUtil.showNormalImgWithStroage(this, imgUrl,
					    		vImgTieZi, false,  this.getResources().getDrawable(R.drawable.user_default), false);
					    vLayoutTieZi.setTag(shakeTieZiBean.getTieid());
					    shakeHintTxt.setText(responseObject.getReturnmsg());
					    shakeHintTxt.setVisibility(View.VISIBLE);
					}
				} else if (target.equals("member")){
					ShakeMemberBean shakeMemberBean = shakeBean.getMember();
					if (shakeMemberBean != null) {
						vLayoutMember.setVisibility(View.VISIBLE);
						vLayoutGoods.setVisibility(View.GONE);
						vLayoutTieZi.setVisibility(View.GONE);
						vLayoutPaDou.setVisibility(View.GONE);
						vLayoutYouHuiQuan.setVisibility(View.GONE);
						vTextMemberTitle.setText(shakeMemberBean.getMmbname());
						vTextMemberContent.setText(StringUtil.isEmpty(shakeMemberBean.getMysign()) ? 
							"点击查看趴友详情！" : shakeMemberBean.getMysign());
					    StorageUtil.showNormalImgWithStroage(this, shakeMemberBean.getHeadimg(),
					    		vImgMember, false,  this.getResources().getDrawable(R.drawable.user_default), false);
					    // The member id stored here is parsed as an int in onClick.
					    vLayoutMember.setTag(shakeMemberBean.getMmbid());
					    shakeHintTxt.setText(responseObject.getReturnmsg());
					    shakeHintTxt.setVisibility(View.VISIBLE);
					}
				}  else if (target.equals("padou")){
					ShakePaDouBean shakepadou = shakeBean.getPadou();
					if (shakepadou != null) {
						vLayoutPaDou.setVisibility(View.VISIBLE);
						vLayoutMember.setVisibility(View.GONE);
						vLayoutGoods.setVisibility(View.GONE);
						vLayoutTieZi.setVisibility(View.GONE);
						vLayoutYouHuiQuan.setVisibility(View.GONE);
						vTextPaDouTitle.setText(shakepadou.getTitle());
						vTextPaDouContent.setText(StringUtil.isEmpty(shakepadou.getContent()) ? 
							"点击查看我的趴豆" : shakepadou.getContent());
					    // Padou and coupon cards open fixed pages, so their tag is the non-empty
					    // string "null" only to pass onClick's empty-tag check.
					    vLayoutPaDou.setTag("null");
					    shakeHintTxt.setText(responseObject.getReturnmsg());
					    shakeHintTxt.setVisibility(View.VISIBLE);
					}
				}  else if (target.equals("coupon")){
					ShakeYouHuiQuanBean shakeyouhuiquan = shakeBean.getCoupon();
					if (shakeyouhuiquan != null) {
						vLayoutYouHuiQuan.setVisibility(View.VISIBLE);
						vLayoutMember.setVisibility(View.GONE);
						vLayoutGoods.setVisibility(View.GONE);
						vLayoutTieZi.setVisibility(View.GONE);
						vLayoutPaDou.setVisibility(View.GONE);
						vTextYouHuiQuanTitle.setText(shakeyouhuiquan.getTitle());
						vTextYouHuiQuanContent.setText(StringUtil.isEmpty(shakeyouhuiquan.getContent()) ? 
							"点击查看我的优惠券" : shakeyouhuiquan.getContent());
					    vLayoutYouHuiQuan.setTag("null");
					    shakeHintTxt.setText(responseObject.getReturnmsg());
					    shakeHintTxt.setVisibility(View.VISIBLE);
					}
				}	
				// Reached for every target once the bean is non-null, so the guard is cleared
				// whether or not a card was shown.
				isSending = false;
			}
			break;
		}
	}


	@Override
	public void Callback() {
		// Shakes that come while a request is pending are dropped here.
		if (!isSending) {
			// Stopping first makes start replay the animation from its first frame when it is
			// already running.
			if (animationDrawable.isRunning()){
				animationDrawable.stop();
			}
			animationDrawable.start();
			// The handler runs after 1000 ms on the thread that created it; the animation plays
			// during that wait, and only then is the request sent and the cards hidden with their
			// tags cleared.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					sendShake();
					vLayoutMember.setVisibility(View.GONE);
					vLayoutGoods.setVisibility(View.GONE);
					vLayoutTieZi.setVisibility(View.GONE);
					vLayoutPaDou.setVisibility(View.GONE);
					vLayoutYouHuiQuan.setVisibility(View.GONE);
					vLayoutMember.setTag("");
					vLayoutGoods.setTag("");
					vLayoutTieZi.setTag("");
					vLayoutPaDou.setTag("");
					vLayoutYouHuiQuan.setTag("");
				}
			}.sendEmptyMessageDelayed(0, 1000);
			// Set right after scheduling, before the delayed send, so shakes during the one-second
			// wait are ignored too.
			isSending = true;
			
			shakeHintTxt.setText("正在搜寻");
			shakeHintTxt.setVisibility(View.VISIBLE);
		}
			
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeUtils.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		shakeUtils.unRegister();
	}
	
	private void sendShake() {
		Request request = RequestData.getRequestByShake(true, true, true);
		sendData(request, false);
	}

	@Override
	public void onClick(View v) {
		// The tag is cast to String, and a view with an empty tag does nothing.
		String data = (String)v.getTag();
		if (StringUtil.isEmpty(data)) return;
		switch(v.getId()) {
		case R.id.shake_item_goods_layout: {
			Intent intent = new Intent(this, OpenWebActivity.class);
			intent.putExtra("ec_url", "html/buy/goods.html?gdid=" + data);
			startActivity(intent);
			break;
		}
		case R.id.shake_item_tiezi_layout: {
			Intent intent = new Intent(this, OpenWebActivity.class);
			intent.putExtra("ec_url", 
					"html/tie/tie.html?tieid=" + data);
			intent.putExtra("callricheditor", true);
			startActivity(intent);
			break;
		}
		case R.id.shake_item_member_layout: {
			KxMember member = new KxMember();
			// The tag is the member id from DealData, parsed to an int; the member's toString is
			// passed to the member screen as "recentperson_url".
			member.setMemberid(Integer.parseInt(data));
	
			Intent detail = new Intent(ShakeActivity.this, ContactMemberInfoActivity.class);
			detail.putExtra("recentperson_url", member.toString());
			startActivity(detail);
			
			break;
		}
		case R.id.shake_item_padou_layout: {
			Intent intent = new Intent(this, OpenWebActivity.class);
			intent.putExtra("ec_url", 
					"html/me/mycoin.html?");
			startActivity(intent);
			break;
		}
		case R.id.shake_item_youhuiquan_layout: {
			Intent intent = new Intent(this, OpenWebActivity.class);
			intent.putExtra("ec_url", 
					"html/me/mypackage.html");
			startActivity(intent);
			break;
		}		
		case R.id.rightBtn: {
			Intent intent = new Intent(this, OpenWebActivity.class);
			intent.putExtra("ec_url", 
					"html/find/find_historypyp.html?mmbid=" + data);
			startActivity(intent);
			break;
		}
		}
	}
}
