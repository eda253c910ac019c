/*
 * Runs a compose screen for a post or a reply: an optional title, a body, up to nine images in a
 * three-by-three grid, and an optional city taken from a location fix. The send button runs
 * onCheckConfirm, then onUploadImgList. That uploads the local images on a worker thread, stores
 * the returned server paths, and calls onSubmit back on the UI thread to send the post request.
 * Server replies come back through DealData or DealDataErrorResponse, chosen by command id.
 * setImgViewData keeps imgPathLocalList and imgBitmapList index-aligned, and onShowLayoutImg
 * redraws the whole grid from the bitmap list.
 */
package com.galnerio.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.photocapture.PhotoCaptureMode;
import com.briribex.common.util.HttpUtil;
import com.briribex.common.util.NetworkUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.MyApplication;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.data.conn.Command;
import com.galnerio.data.conn.RequestData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TiePostActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 1-based grid position taken from the tag of the last tapped image or delete view;
	 * setImgViewData subtracts one to get the list index.
	 */
	private int currSelImgIndex = 0;
	/**
	 * Local paths of the chosen images, parallel to imgBitmapList; its size drives validation,
	 * picker mode and whether an upload is needed.
	 */
	private List<String> imgPathLocalList = new ArrayList<String>();
	private List<Bitmap> imgBitmapList = new ArrayList<Bitmap>();
	/**
	 * Server-side paths from the last successful upload; the whole list is replaced by the
	 * response "data" value, and onSubmit encodes it.
	 */
	private List<String> imgPathInterList = new ArrayList<String>();
	private EditText vEditTitle;
	private EditText vEditContent;
	/**
	 * String map parsed from the JSON "param" extra; only "boardid" is read here.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * 0 when the "type" extra is "fatie", otherwise 1; only 0 shows the title, requires title and
	 * board id, and queries photo permission.
	 */
	private int type = -1;
	/**
	 * Upper bound passed to the picker when adding rather than replacing.
	 */
	private int imgTotalCount = 9;
	private View vTitleLine;
	
	private View vLayoutImgs1;
	private View vLayoutImgs2;
	private View vLayoutImgs3;
	private View vImageLayout1_1;
	private ImageView vImageView1_1;
	private View vImageDel1_1;
	private View vImageLayout1_2;
	private ImageView vImageView1_2;
	private View vImageDel1_2;
	private View vImageLayout1_3;
	private ImageView vImageView1_3;
	private View vImageDel1_3;
	private View vImageLayout2_1;
	private ImageView vImageView2_1;
	private View vImageDel2_1;
	private View vImageLayout2_2;
	private ImageView vImageView2_2;
	private View vImageDel2_2;
	private View vImageLayout2_3;
	private ImageView vImageView2_3;
	private View vImageDel2_3;
	
	private View vImageLayout3_1;
	private ImageView vImageView3_1;
	private View vImageDel3_1;
	private View vImageLayout3_2;
	private ImageView vImageView3_2;
	private View vImageDel3_2;
	private View vImageLayout3_3;
	private ImageView vImageView3_3;
	private View vImageDel3_3;
	private TextView vTextAddress;
	private ImageView imagecheck;
	private ImageView imageinfo;
	
	// 是否选中的标记
	private boolean isCheck;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_tiepost;
	}

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		vEditTitle = (EditText) findViewById(R.id.tiepost_title);
		vTitleLine = findViewById(R.id.tiepost_title_line);
		vEditContent = (EditText) findViewById(R.id.tiepost_content);

		vLayoutImgs1 = findViewById(R.id.tiepost_imgs1);
		vImageLayout1_1 = findViewById(R.id.tiepost_imgs_view_1_1);
		vImageDel1_1 = findViewById(R.id.tiepost_imgs1_1_del);
		vImageView1_1 = (ImageView) findViewById(R.id.tiepost_imgs1_1);
		vImageLayout1_2 = findViewById(R.id.tiepost_imgs_view_1_2);
		vImageDel1_2 = findViewById(R.id.tiepost_imgs1_2_del);
		vImageView1_2 = (ImageView) findViewById(R.id.tiepost_imgs1_2);
		vImageLayout1_3 = findViewById(R.id.tiepost_imgs_view_1_3);
		vImageDel1_3 = findViewById(R.id.tiepost_imgs1_3_del);
		vImageView1_3 = (ImageView) findViewById(R.id.tiepost_imgs1_3);

		vLayoutImgs2 = findViewById(R.id.tiepost_imgs2);
		vImageLayout2_1 = findViewById(R.id.tiepost_imgs_view_2_1);
		vImageDel2_1 = findViewById(R.id.tiepost_imgs2_1_del);
		vImageView2_1 = (ImageView) findViewById(R.id.tiepost_imgs2_1);
		vImageLayout2_2 = findViewById(R.id.tiepost_imgs_view_2_2);
		vImageDel2_2 = findViewById(R.id.tiepost_imgs2_2_del);
		vImageView2_2 = (ImageView) findViewById(R.id.tiepost_imgs2_2);
		vImageLayout2_3 = findViewById(R.id.tiepost_imgs_view_2_3);
		vImageDel2_3 = findViewById(R.id.tiepost_imgs2_3_del);
		vImageView2_3 = (ImageView) findViewById(R.id.tiepost_imgs2_3);

		vLayoutImgs3 = findViewById(R.id.tiepost_imgs3);
		vImageLayout3_1 = findViewById(R.id.tiepost_imgs_view_3_1);
		vImageDel3_1 = findViewById(R.id.tiepost_imgs3_1_del);
		vImageView3_1 = (ImageView) findViewById(R.id.tiepost_imgs3_1);
		vImageLayout3_2 = findViewById(R.id.tiepost_imgs_view_3_2);
		vImageDel3_2 = findViewById(R.id.tiepost_imgs3_2_del);
		vImageView3_2 = (ImageView) findViewById(R.id.tiepost_imgs3_2);
		vImageLayout3_3 = findViewById(R.id.tiepost_imgs_view_3_3);
		vImageDel3_3 = findViewById(R.id.tiepost_imgs3_3_del);
		vImageView3_3 = (ImageView) findViewById(R.id.tiepost_imgs3_3);
		imageinfo = (ImageView)findViewById(R.id.imageinfo);
		vTextAddress = (TextView) findViewById(R.id.tie_address_content);
		imagecheck = (ImageView) findViewById(R.id.tie_address_check_img);
		
		vImageView1_1.setOnClickListener(this);
		vImageDel1_1.setOnClickListener(this);
		vImageView1_2.setOnClickListener(this);
		vImageDel1_2.setOnClickListener(this);
		vImageView1_3.setOnClickListener(this);
		vImageDel1_3.setOnClickListener(this);
		vImageView2_1.setOnClickListener(this);
		vImageDel2_1.setOnClickListener(this);
		vImageView2_2.setOnClickListener(this);
		vImageDel2_2.setOnClickListener(this);
		vImageView2_3.setOnClickListener(this);
		vImageDel2_3.setOnClickListener(this);
		vImageView3_1.setOnClickListener(this);
		vImageDel3_1.setOnClickListener(this);
		vImageView3_2.setOnClickListener(this);
		vImageDel3_2.setOnClickListener(this);
		vImageView3_3.setOnClickListener(this);
		vImageDel3_3.setOnClickListener(this);

		imageinfo.setOnClickListener(this);
		imagecheck.setOnClickListener(this);
		
		// Tags 1 to 9 number the cells row by row; onClick compares them with the image count to
		// choose between replacing and adding. Delete views get their tags later, in
		// onShowLayoutImg.
		vImageView1_1.setTag(1);
		vImageView1_2.setTag(2);
		vImageView1_3.setTag(3);
		vImageView2_1.setTag(4);
		vImageView2_2.setTag(5);
		vImageView2_3.setTag(6);
		vImageView3_1.setTag(7);
		vImageView3_2.setTag(8);
		vImageView3_3.setTag(9);

		String param = getIntent().getStringExtra("param");
		if (!StringUtil.isEmpty(param)) {// 转换
			paramMap = JSON.parseObject(param, new TypeReference<Map<String, String>>() {
			});
		}
		// The "type" extra must be present, since getStringExtra returns null for a missing key
		// and calling equals on it would throw.
		type = getIntent().getStringExtra("type").equals("fatie") ? 0 : 1;
		if (type == 1) {// 标题相关栏目隐藏
			vTitleLine.setVisibility(View.GONE);
			vEditTitle.setVisibility(View.GONE);
		}
		
		// Only posts ask about photo permission; a refusal hides the first image cell in DealData.
		if (type == 0) {
			queryIsSendPhoto();
		}
		
		// 开始定位
		MyApplication.getInstance().startGps(mListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止定位
		MyApplication.getInstance().stopGps(mListener);
	}

	@Override
	public String setTitle() {
		if (vTitleLayout != null) {
			
		}
		// The right title button becomes the send action and is handled by this class's onClick.
		if (btnTitleRight != null) {
			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setText("发送");
			btnTitleRight.setOnClickListener(this);
		}
		return "发帖";
	}

	@Override
	public void DealData(Response response) {
		switch (response.getCommandID()) {
		// A successful post shows the server message and closes the screen.
		case Command.COMMANDID_TIEPOST:
			ToastUtil.showToast(this, response.getReturnmsg());
			onFinish();
			break;
		case Command.COMMANDID_PHOTO:// 获取是否授权照片
			int code = response.getReturncode();
			// Any nonzero code hides the first cell. No image can then be added, and the later
			// cells stay hidden because onShowLayoutImg reveals them only after earlier slots hold
			// bitmaps.
			if(code != 0){
				vImageView1_1.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void DealDataErrorResponse(Response response) {

		// On failure the post screen stays open so the user can send again; a failed photo query
		// is handled like a refusal.
		switch (response.getCommandID()) {
		case Command.COMMANDID_TIEPOST:
			ToastUtil.showToast(this, response.getReturnmsg());
			break;
		case Command.COMMANDID_PHOTO:
			// 获取是否授权照片
			vImageView1_1.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void queryIsSendPhoto(){
		// Uses the logged-in member id from web config; the answer arrives under COMMANDID_PHOTO.
		Request request = RequestData.getRequestByPhoto(
				EcWebConfig.get(this, "lst_mmbid"), "AUTH0003","1","0");
		sendData(request);
	}

	private void onSubmit(){
		String boardid = paramMap.get("boardid");//圈子id
		String mmbid = EcWebConfig.get(this, "lst_mmbid");
		String title = vEditTitle.getText().toString();
		String content = vEditContent.getText().toString();
		String imgs = "";
		int mediatype = 0;
		// With images, the string starts with the count and then lists each path between its
		// 1-based index, e.g. paths a and b give "zong=2@1=a@1@2=b@2@" and mediatype 3; with none,
		// imgs stays empty and mediatype stays 0.
		if(imgPathInterList.size() > 0){
			imgs = "zong=" + imgPathInterList.size() + "@";
			for (int i = 0; i < imgPathInterList.size(); i++) {
				imgs += String.format("%d=%s@%d@", i+1, imgPathInterList.get(i), i+1);
			}
			mediatype = 3;
		}
		// The city is sent only while the location toggle is on at send time.
		String tempCity = "";
		if(isCheck){
			tempCity = sCity;
		}
		try {
			// "\r\n" is replaced first so a CRLF break becomes one "<br>" rather than two.
			if(content != null && content.length() > 0){
				content = content.replaceAll("\r\n", "<br>");
				content = content.replaceAll("\n", "<br>");
				content = content.replaceAll("\r", "<br>");
			}
			// If encoding throws, the empty catch leaves each value as it stood at that point, and
			// the request is still built and sent.
			title = URLEncoder.encode(title, "UTF-8");
			content = URLEncoder.encode(content, "UTF-8");
			if(tempCity != null && tempCity.length() > 0){
				tempCity = URLEncoder.encode(tempCity, "UTF-8");
			}
		} catch (Exception e) {
		}
		// boardid may be null for a reply, because onCheckConfirm requires it only when type is 0.
		Request request = RequestData.getRequestByTiePost(mmbid, boardid, title, content, imgs, tempCity, type,mediatype);
		sendData(request);
	}
	
	private void onUploadImgList(){
		// With no network or no images it submits at once, so imgPathInterList keeps whatever it
		// already held.
		if(!NetworkUtil.isNetAvailable(this)){
			onSubmit();
			return;
		}
		if(imgPathLocalList.size() <= 0){
			onSubmit();
			return;
		}
		showProgress("提交中,请稍等...");
		
		Thread sendThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// HttpUtil.sendData returns the Response directly, so the upload runs on this
				// worker thread instead of the UI thread.
				Request request = RequestData.getRequestByUploadImage2(imgPathLocalList);
				Response response = HttpUtil.sendData(request);
				// On a null or failed response imgPathInterList is left as it was and the post is
				// still submitted.
				if(response != null && response.isSuccess()){
					imgPathInterList.clear();
					imgPathInterList = (List<String>)response.get("data");
				}
				// onSubmit reads the EditTexts and calls sendData, so it is posted back to the UI
				// thread after the progress dialog closes.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						cancelProgress();
						onSubmit();
					}
				});
			}
		});
		sendThread.start();
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast: board id and title only for
	 * posts, content unless at least one image is chosen, then the login id.
	 */
	private boolean onCheckConfirm(){
		String boardid = paramMap.get("boardid");//圈子id
		if(StringUtil.isEmpty(boardid) && type == 0){
			ToastUtil.showToast(this, "圈子id不存在@o@");
			return false;
		}
		String title = vEditTitle.getText().toString();
		if(StringUtil.isEmpty(title) && type == 0){
			ToastUtil.showToast(this, "帖子标题不能为空@o@");
			return false;
		}
		String content = vEditContent.getText().toString();
		if(StringUtil.isEmpty(content) && imgPathLocalList.size() <= 0){
			ToastUtil.showToast(this, "帖子内容不能为空@o@");
			return false;
		}
		String mmbid = EcWebConfig.get(this, "lst_mmbid");
		if(StringUtil.isEmpty(mmbid)){
			ToastUtil.showToast(this, "请先登录@o@");
			return false;
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		// The keyboard is hidden before every click is dispatched.
		hideSoftInput(vEditTitle);
		hideSoftInput(vEditContent);
		
		switch (v.getId()) {
		case R.id.imageinfo:
			
			// Opens the agreement page through a relative URL in the "ec_url" extra.
			Intent infointent = new Intent(this, OpenWebActivity.class);
			infointent.putExtra("ec_url", 
					"html/me/agreement.html?xieid=2");
			startActivity(infointent);
			
			break;
		case R.id.tie_address_check_img:
			if(imagecheck != null){
				// Only flips the flag and its icon; the city is read from sCity when the post is
				// sent.
				isCheck = !isCheck;
				if(isCheck){
					imagecheck.setBackgroundResource(R.drawable.check_open);
				}else{
					imagecheck.setBackgroundResource(R.drawable.check_close);
				}
			}
			break;
		case R.id.rightBtn:
			// Upload and submit run only after validation passes.
			if(onCheckConfirm()){
				onUploadImgList();
			}
			break;
		case R.id.tiepost_imgs1_1:
		case R.id.tiepost_imgs1_2:
		case R.id.tiepost_imgs1_3:
		case R.id.tiepost_imgs2_1:
		case R.id.tiepost_imgs2_2:
		case R.id.tiepost_imgs2_3:
		case R.id.tiepost_imgs3_1:
		case R.id.tiepost_imgs3_2:
		case R.id.tiepost_imgs3_3:
			// A tag up to the current image count opens the picker for one image, to replace that
			// slot. Otherwise it opens for adding, up to imgTotalCount in total. Example: with 3
			// images, tag 3 replaces and tag 4 adds.
			currSelImgIndex = (Integer)v.getTag();
			int currentSize = imgPathLocalList.size();
			int totalCount = imgTotalCount;
			if(currSelImgIndex <= currentSize){
				currentSize = 0;
				totalCount = 1;
			}
			showPhotoPop(currentSize, totalCount, "0", v, PhotoCaptureMode.PhotoCapture_All);
			break;
		case R.id.tiepost_imgs1_1_del:
		case R.id.tiepost_imgs1_2_del:
		case R.id.tiepost_imgs1_3_del:
		case R.id.tiepost_imgs2_1_del:
		case R.id.tiepost_imgs2_2_del:
		case R.id.tiepost_imgs2_3_del:
		case R.id.tiepost_imgs3_1_del:
		case R.id.tiepost_imgs3_2_del:
		case R.id.tiepost_imgs3_3_del:
			// The delete view's tag was set by onShowLayoutImg to its slot, so that slot's entries
			// are removed. The member lists are passed in only to pass setImgViewData's non-empty
			// checks.
			currSelImgIndex = (Integer)v.getTag();
			setImgViewData(imgPathLocalList, imgBitmapList, true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void showImgWithPhoto(List<String> imgPathList,List<Bitmap> imgBitmapList){
		// Picker result: a null path list changes nothing; otherwise the images go to the slot in
		// currSelImgIndex.
		super.showImgWithPhoto(imgPathList, imgBitmapList);
		if(imgPathList == null){
			return;
		}
		setImgViewData(imgPathList, imgBitmapList, false);
	}
	
	private void setImgViewData(List<String> imgPaths,
			List<Bitmap> bitmaps, boolean isDel){
		// Empty or null input returns before touching the lists or the grid.
		if(imgPaths == null || imgPaths.size()<=0){
			return;
		}
		if(bitmaps == null || bitmaps.size()<=0){
			return;
		}
		int index = currSelImgIndex-1;
		// Delete removes the same index from both lists so they stay aligned.
		if(isDel){
			imgPathLocalList.remove(index);
			imgBitmapList.remove(index);
		}else{
			// Replace mode applies when the index is inside the list; only the first picked image
			// is used.
			if(index < imgPathLocalList.size() && imgPathLocalList.get(index) != null){// 替换图片
				imgPathLocalList.set(index, imgPaths.get(0));
				imgBitmapList.set(index, bitmaps.get(0));
			}else{
				// Add mode inserts all picked images at the index, advancing it to keep their
				// order, e.g. with 3 images, tapping tag 4 and picking two puts them at indices 3
				// and 4.
				for (int i=0; i<imgPaths.size(); i++) {
					imgPathLocalList.add(index, imgPaths.get(i));
					imgBitmapList.add(index, bitmaps.get(i));
					index++;
				}
			}
		}
		onShowLayoutImg();
	}
	
	private void onShowLayoutImg(){
		// Every cell is reset first, with only the first cell shown, all delete views hidden and
		// every image set to the add placeholder, so the grid depends only on imgBitmapList.
		vImageLayout1_1.setVisibility(View.VISIBLE);
		vImageLayout1_2.setVisibility(View.INVISIBLE);
		vImageLayout1_3.setVisibility(View.INVISIBLE);
		vImageLayout2_1.setVisibility(View.INVISIBLE);
		vImageLayout2_2.setVisibility(View.INVISIBLE);
		vImageLayout2_3.setVisibility(View.INVISIBLE);
		vImageLayout3_1.setVisibility(View.INVISIBLE);
		vImageLayout3_2.setVisibility(View.INVISIBLE);
		vImageLayout3_3.setVisibility(View.INVISIBLE);
		vImageDel1_1.setVisibility(View.INVISIBLE);
		vImageDel1_2.setVisibility(View.INVISIBLE);
		vImageDel1_3.setVisibility(View.INVISIBLE);
		vImageDel2_1.setVisibility(View.INVISIBLE);
		vImageDel2_2.setVisibility(View.INVISIBLE);
		vImageDel2_3.setVisibility(View.INVISIBLE);
		vImageDel3_1.setVisibility(View.INVISIBLE);
		vImageDel3_2.setVisibility(View.INVISIBLE);
		vImageDel3_3.setVisibility(View.INVISIBLE);
		vImageView1_1.setImageResource(R.drawable.tiepost_img_add);
		vImageView1_2.setImageResource(R.drawable.tiepost_img_add);
		vImageView1_3.setImageResource(R.drawable.tiepost_img_add);
		vImageView2_1.setImageResource(R.drawable.tiepost_img_add);
		vImageView2_2.setImageResource(R.drawable.tiepost_img_add);
		vImageView2_3.setImageResource(R.drawable.tiepost_img_add);
		vImageView3_1.setImageResource(R.drawable.tiepost_img_add);
		vImageView3_2.setImageResource(R.drawable.tiepost_img_add);
		vImageView3_3.setImageResource(R.drawable.tiepost_img_add);
		// Each bitmap fills its cell, tags and shows its delete view, and reveals the next cell as
		// the add slot, e.g. 4 images show cells 1 to 4 plus cell 5. A null bitmap is skipped and
		// reveals nothing; entries past nine fall to default.
		for(int i=0; i<imgBitmapList.size(); i++){
			Bitmap bitmap = imgBitmapList.get(i);
			if(bitmap == null){
				continue;
			}
			switch (i+1) {
			case 1:
				vImageView1_1.setImageBitmap(bitmap);
				vImageDel1_1.setVisibility(View.VISIBLE);
				vImageDel1_1.setTag(i+1);
				vImageLayout1_2.setVisibility(View.VISIBLE);
				break;
			case 2:
				vImageView1_2.setImageBitmap(bitmap);
				vImageDel1_2.setVisibility(View.VISIBLE);
				vImageDel1_2.setTag(i+1);
				vImageLayout1_3.setVisibility(View.VISIBLE);
				break;
			case 3:
				vImageView1_3.setImageBitmap(bitmap);
				vImageDel1_3.setVisibility(View.VISIBLE);
				vImageDel1_3.setTag(i+1);
				vImageLayout2_1.setVisibility(View.VISIBLE);
				break;
			case 4:
				vImageView2_1.setImageBitmap(bitmap);
				vImageDel2_1.setVisibility(View.VISIBLE);
				vImageDel2_1.setTag(i+1);
				vImageLayout2_2.setVisibility(View.VISIBLE);
				break;
			case 5:
				vImageView2_2.setImageBitmap(bitmap);
				vImageDel2_2.setVisibility(View.VISIBLE);
				vImageDel2_2.setTag(i+1);
				vImageLayout2_3.setVisibility(View.VISIBLE);
				break;
			case 6:
				vImageView2_3.setImageBitmap(bitmap);
				vImageDel2_3.setVisibility(View.VISIBLE);
				vImageDel2_3.setTag(i+1);
				vImageLayout3_1.setVisibility(View.VISIBLE);
				break;
			case 7:
				vImageView3_1.setImageBitmap(bitmap);
				vImageDel3_1.setVisibility(View.VISIBLE);
				vImageDel3_1.setTag(i+1);
				vImageLayout3_2.setVisibility(View.VISIBLE);
				break;
			case 8:
				vImageView3_2.setImageBitmap(bitmap);
				vImageDel3_2.setVisibility(View.VISIBLE);
				vImageDel3_2.setTag(i+1);
				vImageLayout3_3.setVisibility(View.VISIBLE);
				break;
			case 9:
				vImageView3_3.setImageBitmap(bitmap);
				vImageDel3_3.setVisibility(View.VISIBLE);
				vImageDel3_3.setTag(i+1);
				break;
			default:
				break;
			}
		}
		// Row containers are only switched to visible here; this method never hides one again.
		if(vImageLayout1_1.getVisibility() == View.VISIBLE 
				|| vImageLayout1_2.getVisibility() == View.VISIBLE
				|| vImageLayout1_3.getVisibility() == View.VISIBLE){
			vLayoutImgs1.setVisibility(View.VISIBLE);
		}
		if(vImageLayout2_1.getVisibility() == View.VISIBLE 
				|| vImageLayout2_2.getVisibility() == View.VISIBLE
				|| vImageLayout2_3.getVisibility() == View.VISIBLE){
			vLayoutImgs2.setVisibility(View.VISIBLE);
		}
		
		if(vImageLayout3_1.getVisibility() == View.VISIBLE 
				|| vImageLayout3_2.getVisibility() == View.VISIBLE
				|| vImageLayout3_3.getVisibility() == View.VISIBLE){
			vLayoutImgs3.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * City from the latest location callback, empty when there is no usable fix; onSubmit reads it
	 * only if the toggle is on.
	 */
	private String sCity = "";
	/**
	 * 定位监听，收到新位置时把城市名追加到地址提示中，然后停止定位
	 */
	public BDLocationListener mListener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or a server-error type clears the city.
			if (location == null || location.getLocType() == BDLocation.TypeServerError) {
				sCity = "";
			} else {
				sCity =  location.getCity();
			}
			// The city is appended to the current hint; since the listener stops right after, this
			// happens at most once per start.
			if(sCity != null && sCity.length() > 0){
				String hint = vTextAddress.getHint().toString();
				vTextAddress.setHint(hint + sCity);
			}
			// 停止定位
			MyApplication.getInstance().stopGps(mListener);
		}
	};
}
