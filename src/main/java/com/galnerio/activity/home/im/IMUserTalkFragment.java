/*
 * Shows a page in the inherited web view: onCreate builds the URL once from the "weblocal" link
 * head plus "html/chat/me.html", loadHome loads it, and onResume also calls onSyncContact on the
 * activity.
 */
package com.galnerio.activity.home.im;

import android.content.Context;
import android.os.Bundle;

import com.briribex.common.util.StringUtil;
import com.briribex.data.cfg.ConfigUtil;
import com.galnerio.activity.WebBaseFragment;

public class IMUserTalkFragment extends WebBaseFragment {

    private String url;

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);

        url = ConfigUtil.newInstance(activity).getLinkUrlHeadByType("weblocal");
        url += "html/chat/me.html";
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
    public boolean isShowProgressWithPageLoad() {
        // The page-load progress is shown only when the built URL is an http address.
        return StringUtil.isHttpUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.onSyncContact();
    }


}
