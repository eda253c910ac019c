package com.galnerio.activity.web;

import android.content.Context;
import android.os.Bundle;

import com.briribex.common.util.StringUtil;
import com.briribex.data.cfg.ConfigUtil;
import com.galnerio.activity.WebBaseActivity;

/**
 * A page on its own screen. Extra "ec_url": a local page path (under the "weblocal" head), a
 * weblocal-prefixed path or a full http URL.
 */
public class OpenWebActivity extends WebBaseActivity {
	private String url;

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		super.onCreate(context, savedInstanceState);
		url = StringUtil.joinLocalUrl(ConfigUtil.newInstance(this).getLinkUrlHeadByType("weblocal"),
				getIntent().getStringExtra("ec_url"));
		if (url != null) {
			ecWebView.loadUrl(url);
		}
	}

	@Override
	public boolean isShowProgressWithPageLoad() {
		return url != null && StringUtil.isHttpUrl(url);
	}
}
