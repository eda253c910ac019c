/*
 * Tab that loads the local board-list web page into the web view it inherits from WebBaseFragment.
 * onCreate builds the URL before loadHome uses it, and the progress indicator appears only when
 * that URL is an http address.
 */
package com.galnerio.activity.home;

import android.content.Context;
import android.os.Bundle;

import com.briribex.common.util.StringUtil;
import com.briribex.data.cfg.ConfigUtil;
import com.galnerio.activity.WebBaseFragment;

public class TieFragment extends WebBaseFragment {

	private String url;
	
	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		super.onCreate(context, savedInstanceState);
    	url = ConfigUtil.newInstance(activity).getLinkUrlHeadByType("weblocal")+"html/tie/boardlist.html";
		loadHome();
	}

	@Override
	public void loadHome() {
		super.loadHome();
		ecWebView.loadUrl(url);
	}
	
	@Override
	public void onPageStopProgress() {
		super.onPageStopProgress();
	}

	@Override
	public boolean isShowProgressWithPageLoad(){
		return StringUtil.isHttpUrl(url);
	}

}
