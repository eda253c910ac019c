/*
 * Web tab whose onCreate builds its URL from the configured "weblocal" link head plus
 * html/find/find.html and loads it through loadHome.
 */
package com.galnerio.activity.home;

import android.content.Context;
import android.os.Bundle;

import com.briribex.common.util.StringUtil;
import com.briribex.data.cfg.ConfigUtil;
import com.galnerio.activity.WebBaseFragment;

public class FindFragment extends WebBaseFragment {

    private String url;

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // super.onCreate first, so ecWebView exists before loadHome uses it.
        super.onCreate(context, savedInstanceState);
        url = ConfigUtil.newInstance(activity).getLinkUrlHeadByType(
                "weblocal")
                + "html/find/find.html";

        loadHome();
    }

    @Override
    public void loadHome() {
        super.loadHome();
        // Reloads the same URL built in onCreate.
        ecWebView.loadUrl(url);
    }

    @Override
    public void onPageStopProgress() {
        super.onPageStopProgress();
    }

    @Override
    public boolean isShowProgressWithPageLoad() {
        // Page-start progress appears only when StringUtil.isHttpUrl accepts the built URL.
        return StringUtil.isHttpUrl(url);
    }

}
