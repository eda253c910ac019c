/*
 * Shows four full-screen guide images in a horizontally swiped pager with a row of four dot
 * indicators, and reveals the enter button only on the last page. Pressing it stores the current
 * app version under "key_guidepages", the key InitActivity compares to decide whether this screen
 * runs again. After a 500 ms delay it either sends a login with the saved last user credentials
 * or, when no user id is saved, tries an IM login from stored member data, and in both cases opens
 * MainActivity and finishes.
 */
package com.galnerio.activity.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.adapter.ImgPagerAdapter;
import com.galnerio.data.bean.LoginBean;
import com.galnerio.data.localdata.AppConfig;
import com.galnerio.ui.widget.DirectionalViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private Button btnGoMain;
	/**
	 * The pager pages and the last-page check follow this array's length, while onSelPointImg
	 * handles only positions 0 to 3.
	 */
	protected static final int[] ids = new int[] { R.drawable.yingdao1,
			R.drawable.yingdao2, R.drawable.yingdao3, R.drawable.yingdao4 };
	private DirectionalViewPager viewPager;
	private View vPointLayout;
	private ImageView pointImg1;
	private ImageView pointImg2;
	private ImageView pointImg3;
	private ImageView pointImg4;

	@Override
	public int getLayoutId() {
		return R.layout.activity_guide;
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Context context, Bundle saveInstanceState) {
		btnGoMain = (Button) findViewById(R.id.guide_gomain);
		btnGoMain.setOnClickListener(this);
		vPointLayout = findViewById(R.id.guide_point);
		pointImg1 = (ImageView) findViewById(R.id.guide_point_img1);
		pointImg2 = (ImageView) findViewById(R.id.guide_point_img2);
		pointImg3 = (ImageView) findViewById(R.id.guide_point_img3);
		pointImg4 = (ImageView) findViewById(R.id.guide_point_img4);

		List<View> guides = new ArrayList<View>();
		// Each image fills the page and is stretched with FIT_XY, ignoring its aspect ratio.
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageDrawable(getBitDrawable(ids[i]));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			guides.add(iv);
		}
		viewPager = (DirectionalViewPager) findViewById(R.id.guide_pager);
		viewPager.setAdapter(new ImgPagerAdapter(guides));
		viewPager.setOrientation(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int position) {
				// On the last page the dots are hidden and the enter button is shown; moving to
				// any other page reverses both.
				if (position == ids.length - 1) {
					btnGoMain.setVisibility(View.VISIBLE);
					vPointLayout.setVisibility(View.GONE);
				} else {
					btnGoMain.setVisibility(View.GONE);
					vPointLayout.setVisibility(View.VISIBLE);
				}
				onSelPointImg(position);
			}
		});
		// Starting state matches every page except the last.
		btnGoMain.setVisibility(View.GONE);
		vPointLayout.setVisibility(View.VISIBLE);
	}

	private void onSelPointImg(int position) {
		// Marks the dot at position as selected and the other three as unselected; any other
		// position leaves the dots unchanged.
		switch (position) {
		case 0:
			pointImg1.setImageResource(R.drawable.guid_sel_bg);
			pointImg2.setImageResource(R.drawable.guid_unsel_bg);
			pointImg3.setImageResource(R.drawable.guid_unsel_bg);
			pointImg4.setImageResource(R.drawable.guid_unsel_bg);
			break;
		case 1:
			pointImg1.setImageResource(R.drawable.guid_unsel_bg);
			pointImg2.setImageResource(R.drawable.guid_sel_bg);
			pointImg3.setImageResource(R.drawable.guid_unsel_bg);
			pointImg4.setImageResource(R.drawable.guid_unsel_bg);
			break;
		case 2:
			pointImg1.setImageResource(R.drawable.guid_unsel_bg);
			pointImg2.setImageResource(R.drawable.guid_unsel_bg);
			pointImg3.setImageResource(R.drawable.guid_sel_bg);
			pointImg4.setImageResource(R.drawable.guid_unsel_bg);
			break;
		case 3:
			pointImg1.setImageResource(R.drawable.guid_unsel_bg);
			pointImg2.setImageResource(R.drawable.guid_unsel_bg);
			pointImg3.setImageResource(R.drawable.guid_unsel_bg);
			pointImg4.setImageResource(R.drawable.guid_sel_bg);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	public void DealData(Response response) {
	}

	@Override
	protected void DealDataError(String strMsg) {
		super.DealDataError(strMsg);
		// A request error sends the user to LoginActivity and finishes this screen.
		goLogin();// 去登陆
	}

	private void goMain() {
		sendIMLogin();
		Intent login = new Intent(this, MainActivity.class);
		startActivity(login);
		onFinish();
	}

	private void sendIMLogin() {
		String userid = EcWebConfig.get(this, "lst_mmbid");
		// Needs a stored member id that is neither empty nor "0", plus stored member JSON;
		// otherwise no IM login is sent and MainActivity simply opens.
		if (!StringUtil.isEmpty(userid) && !userid.equals("0")) {
			String loginData = EcWebConfig.get(this, "lst_member");
			if (!StringUtil.isEmpty(loginData)) {
				LoginBean loginBean = JSON
						.parseObject(loginData, LoginBean.class);
				if (loginBean != null) {
					// Uses the stored mobile number, with a fixed literal as the password
					// argument.
					KxRequestDataBase.sendDataByLogin(loginBean.getMobile(),
							"111111");
				}
			}
		}
	}

	private void goGuide() {
		// Written before navigating, so later launches of the same version skip the guide.
		AppConfig.put("key_guidepages",
				ApplicationBase.getVersionName(getApplicationContext()));
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// An empty saved user id leads to goMain; any other value logs in with the saved
				// id and password.
				if (!AppConfig.getLastUserId().equals("")) {
					onSendLogin();
				} else {
					goMain();
				}
			}
		}, 500);
	}

	private void onSendLogin() {
		KxRequestDataBase.sendDataByLogin(AppConfig.getLastUserId(), AppConfig.getLastUserPwd());
		startActivity(new Intent(this, MainActivity.class));
		onFinish();
	}

	private void goLogin() {
		Intent login = new Intent(this, LoginActivity.class);
		startActivity(login);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_gomain:
			goGuide();
			break;
		}
	}

	@Override
	public boolean getFullScreen() {
		return true;
	}
}
