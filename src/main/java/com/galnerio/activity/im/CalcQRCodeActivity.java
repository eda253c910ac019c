/*
 * Scans codes with the camera and routes a matching payload to a member page or a web page, with a
 * manual-entry mode and a torch switch. The base class hands each decoded result to
 * onCaptureResult, which passes a URI or text payload on to onDealIntentData. Every path that does
 * not open another screen calls restartPreviewAfterDelay so that scanning continues. onClick
 * toggles the torch and the entry mode and keeps each view's current state in its tag.
 */
package com.galnerio.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briribex.common.conn.Response;
import com.briribex.common.qrcode.decode.BarcodeCaptureActivity;
import com.briribex.common.qrcode.result.ParsedResult;
import com.briribex.common.qrcode.result.ParsedResultType;
import com.briribex.common.qrcode.result.ResultParser;
import com.briribex.common.qrcode.result.TextParsedResult;
import com.briribex.common.qrcode.result.URIParsedResult;
import com.briribex.common.util.ScreenUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.data.bean.KxMember;
import com.briribex.data.cfg.ConfigUtil;
import com.galnerio.R;
import com.galnerio.activity.web.OpenWebActivity;

import im.yixin.plugin.barcode.result.Result;

public class CalcQRCodeActivity extends BarcodeCaptureActivity implements View.OnClickListener {

	/**
	 * Delay passed to restartPreviewAfterDelay each time scanning resumes.
	 */
	private long restartlong = 100;
	private String curqrcode;

	private EditText vEditQRCode;
	private View vLayoutEditQRCode;
	private TextView vTextSwitchQRCode;
	private TextView vTextSwitchTorch;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		vEditQRCode = (EditText)findViewById(R.id.editqrcode);
		vLayoutEditQRCode = findViewById(R.id.editqrcodelayout);
		vTextSwitchQRCode = (TextView)findViewById(R.id.switqrcodetype);
		vTextSwitchTorch = (TextView)findViewById(R.id.switchtorch);

		
		vLayoutEditQRCode.setVisibility(View.GONE);

		vTextSwitchQRCode.setOnClickListener(this);
		vTextSwitchTorch.setOnClickListener(this);

		// The entry field is three quarters of the display width, clamped to 250–675. A display
		// 1080 wide gives 810, cut to 675; a display 320 wide gives 240, raised to 250.
		int nWindowWidth = ScreenUtil.getDisplayWidth() * 3 / 4;
		if (nWindowWidth < 250) {
			nWindowWidth = 250;
		}
		else if (nWindowWidth > 675) {
			nWindowWidth = 675;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(nWindowWidth, ScreenUtil.dip2px(60));
		vEditQRCode.setLayoutParams(layoutParams);

		urlHeadAddUser = ConfigUtil.newInstance(this).getLinkUrlHeadByType("qrcode_adduser");
		urlHeadGoods = "html/buy/goods.html?gdid=";
	}
	
	@Override
	protected void onCaptureResult(Result result, boolean barcode) {
		
		// Only format 12 results are handled; any other format resumes scanning.
		if (result.getBarcodeFormat() == 12) {
			// While the manual-entry layout is shown, a format 12 result is dropped and the
			// preview is not restarted here.
			if (vLayoutEditQRCode == null || vLayoutEditQRCode.getVisibility() != View.VISIBLE) {
				ParsedResult pResult = ResultParser.parseResult(result);

				if (pResult.getType() == ParsedResultType.URI && !StringUtil.isEmpty(((URIParsedResult)pResult).getURI())) {
					onDealIntentData(((URIParsedResult)pResult).getURI());
				}
				else if (pResult.getType() == ParsedResultType.TEXT && !StringUtil.isEmpty(((TextParsedResult)pResult).getText())) {
					onDealIntentData(((TextParsedResult)pResult).getText());
				}
				else {
					restartPreviewAfterDelay(restartlong);
				}
			}
		}
		else {
			restartPreviewAfterDelay(restartlong);
		}
	}

	private String urlHeadAddUser = "";
	private String urlHeadGoods = "";

	private void onDealIntentData(String dealData) {

		getBeepManager().playBeepSoundAndVibrate();

		curqrcode = dealData;

		if (!StringUtil.isEmpty(curqrcode)) {
			// The add-user prefix is tested first, so a payload that starts with both prefixes is
			// treated as add-user. A payload equal to the add-user prefix alone resumes scanning
			// without the goods check.
			if (curqrcode.startsWith(urlHeadAddUser)) {
				// The text after the prefix must be a decimal member id; any other text resumes
				// scanning as an unmatched payload does.
				String headurl = curqrcode.substring(curqrcode.indexOf(urlHeadAddUser) + urlHeadAddUser.length());
				if (!StringUtil.isEmpty(headurl)) {

					KxMember member = new KxMember();
					try {
						member.setMemberid(Integer.parseInt(headurl));
					} catch (NumberFormatException e) {
						restartPreviewAfterDelay(restartlong);
						return;
					}

					// The member is passed on as its toString() under "recentperson_url", and the
					// scanner finishes.
					Intent intent = new Intent(this, ContactMemberInfoActivity.class);
					intent.putExtra("recentperson_url", member.toString());
					startActivity(intent);
					finish();

					return;
				}
			}
			else if (curqrcode.startsWith(urlHeadGoods)) {
				String headurl = curqrcode.substring(curqrcode.indexOf(urlHeadGoods) + urlHeadGoods.length());
				if (!StringUtil.isEmpty(headurl)) {
					Intent intent = new Intent(this, OpenWebActivity.class);
					// The whole scanned text, prefix included, becomes the page address; the
					// suffix is only checked for being non-empty.
					intent.putExtra("ec_url", curqrcode);
					startActivity(intent);
					finish();

					return;
				}
			}
		}

		restartPreviewAfterDelay(restartlong);
	}

	@Override
	protected void DealDataError(final String command) {
		super.DealDataError(command);
		restartPreviewAfterDelay(restartlong);
	}

	@Override
	public void DealData(Response response) {
		restartPreviewAfterDelay(restartlong);
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

			case R.id.switchtorch:
			{
				Object tag = vTextSwitchTorch.getTag();
				// The tag holds whether the torch is on, and a missing tag counts as off. The
				// label names the next action: turn on while off, turn off while on.
				boolean bIsOpen = tag == null ? false : (Boolean)tag;
				String strText;
				if (bIsOpen) {
					if (getCameraManager() != null) {
						getCameraManager().setTorch(false);
					}
					strText = "开启闪光灯";
				}
				else {
					if (getCameraManager() != null) {
						getCameraManager().setTorch(true);
					}
					strText = "关闭闪光灯";
				}

				vTextSwitchTorch.setTag(!bIsOpen);
				vTextSwitchTorch.setText(strText);
			}
			break;

			case R.id.switqrcodetype:
			{
				Object tag = vTextSwitchQRCode.getTag();
				// A null or false tag means the scanner view is showing and this tap switches to
				// manual entry. The tag is inverted at the end, so true means manual entry is
				// shown.
				boolean bIsAuto = tag == null ? false : (Boolean)tag;
				if (!bIsAuto) {
					vLayoutEditQRCode.setVisibility(View.VISIBLE);
					viewfinderView.setVisibility(View.INVISIBLE);

					vTextSwitchQRCode.setText("自动扫描条码");
					
					// Entering manual mode turns the torch off, resets the torch tag and label to
					// match, and hides the torch switch.
					vTextSwitchTorch.setTag(false);
					vTextSwitchTorch.setText("开启闪光灯");
					vTextSwitchTorch.setVisibility(View.GONE);
					
					if (getCameraManager() != null) {
						getCameraManager().setTorch(false);
					}
				}
				else {
					vLayoutEditQRCode.setVisibility(View.GONE);
					viewfinderView.setVisibility(View.VISIBLE);
					
					vTextSwitchTorch.setVisibility(View.VISIBLE);

					vTextSwitchQRCode.setText("手动输入条码");
				}

				vTextSwitchQRCode.setTag(!bIsAuto);
			}
			break;
		}
	}

}
