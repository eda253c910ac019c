/*
 * Hosts an EcWebView in a fragment and answers its chrome, client, progress, error and price
 * callbacks. onCreate finds the view, turns on JavaScript, turns off caching, installs new chrome
 * and view clients and registers this fragment as every listener, so it must run before any other
 * method touches ecWebView. Dialog, resource and price requests go to EcWebDealData with the host
 * activity, and page and request progress drive the activity's progress dialog. Date and area
 * picker results, and the fragment becoming visible, are pushed back into the page through the
 * view's loadPriceExc calls.
 */
package com.galnerio.activity;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.briribex.common.conn.Response;
import com.briribex.common.log.LogUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.bean.CityBean;
import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.iface.EcWebChromeClientListener;
import com.briribex.org.widget.webview.iface.EcWebPriceCallBack;
import com.briribex.org.widget.webview.iface.EcWebViewClientListener;
import com.briribex.org.widget.webview.iface.EcWebViewErrorListener;
import com.briribex.org.widget.webview.iface.EcWebViewProgressListener;
import com.briribex.org.widget.webview.price.EcPriceMode;
import com.briribex.org.widget.webview.utils.EcWebViewMode;
import com.briribex.org.widget.webview.webkit.EcWebChromeClient;
import com.briribex.org.widget.webview.webkit.EcWebViewClient;
import com.galnerio.R;
import com.galnerio.activity.web.EcWebDealData;

import java.util.Map;

public abstract class WebBaseFragment extends BaseFragment implements
        EcWebPriceCallBack, EcWebChromeClientListener,
        EcWebViewProgressListener, EcWebViewClientListener,
        EcWebViewErrorListener {
    /**
     * Null until onCreate assigns it, which is why canGoBack and setUserVisibleHint check it
     * first.
     */
    protected EcWebView ecWebView;
    protected String _sCurrPicPath;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    public EcWebView getEcWebView() {
        return ecWebView;
    }

    @Override
    public void onCreate(Context ctx, Bundle savedInstanceState) {
        // The layout must hold an EcWebView with this id, or the cast fails.
        ecWebView = (EcWebView) findViewById(R.id.fragment_ecwebview);
        ecWebView.setJavascript(true);
        ecWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        ecWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Both clients are built around this view, and the listeners set next route their events
        // back to this fragment.
        ecWebView.setWebChromeClient(new EcWebChromeClient(ecWebView));
        ecWebView.setWebViewClient(new EcWebViewClient(ecWebView));

        ecWebView.setEcWebChromeClientListener(this);
        ecWebView.setEcWebViewProgressListener(this);
        ecWebView.setEcWebViewClientListener(this);
        ecWebView.setEcWebViewErrorListener(this);
        ecWebView.setEcWebPriceCallBack(this);

        ecWebView.getSettings().setUseWideViewPort(true);
        ecWebView.setScrollToTop(false);
    }

    @Override
    public boolean canGoBack() {
        // Before onCreate there is no view, so the base class decides.
        if (ecWebView != null) {
            return ecWebView.canGoBack();
        } else {
            return super.canGoBack();
        }
    }

    @Override
    public void goBack() {
        // canGoBack can be true from super while the view is null, so the extra check keeps goBack
        // from dereferencing null.
        if (canGoBack() && ecWebView != null) {
            ecWebView.goBack();
        }
    }

    @Override
    public void DealData(Response response) {

    }

    @Override
    public void cacheTask(Response response) {

    }

    @Override
    public void getWebViewTitle(String title) {
    }

    @Override
    public boolean onJsShowDialog(EcWebViewMode type, WebView view, String url,
                                  String message, JsResult result) {
        // Dialog requests from the page are passed to EcWebDealData with the host activity, and
        // its return value is used as is.
        return EcWebDealData.onJsShowDialog(activity, type, view, url, message,
                result);
    }

    @Override
    public String setWebViewTitle() {
        return null;
    }

    // 判断加载初先是否要显示进度条
    public abstract boolean isShowProgressWithPageLoad();

    @Override
    public void onPageStartProgress() {
        // Shown only when the subclass says so; FindFragment bases this on its URL.
        if (isShowProgressWithPageLoad()) {
            activity.showProgress(getString(R.string.dialog_page_prgress));
        }
    }

    @Override
    public void onPageStopProgress() {
        // Cancels every time, whether or not a page-start dialog was shown.
        activity.cancelProgress();
    }

    @Override
    public void onShowLoading(final int process) {
        // getString needs an attached fragment, so nothing happens once it is detached. Only 0 and
        // 100 act: 0 shows the request dialog, 100 cancels it, and a value such as 50 leaves the
        // dialog as it is.
        if (isAdded()) {
            if (process == 0) {
                activity.showProgress(getString(R.string.dialog_req_prgress));
            } else if (process == 100) {
                activity.cancelProgress();
            }
        }
    }

    @Override
    public void onShowProgress(final int process) {
    }

    @Override
    public Object loadResourse(String url) {
        return EcWebDealData.loadResource(ecWebView, url);
    }

    @Override
    public boolean overrideKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void loadError(int errorCode, String description, String failingUrl) {
        // For example, description "timeout" and code -8 give the toast "timeout(-8)". The dialog
        // is cancelled too, so a failed load does not leave it open.
        ToastUtil.showToast(activity, String.format("%s(%d)", description, errorCode));

        activity.cancelProgress();
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        // Logs message, line and source, then returns true to mark the message handled.
        LogUtil.d("onConsoleMessage", String.format(
                "msg: %s \r\n line: %d \r\n for %s", consoleMessage.message(),
                consoleMessage.lineNumber(), consoleMessage.sourceId()));
        return true;
    }

    @Override
    public void sslError(SslErrorHandler handler, SslError error) {
    }

    public void loadHome() {

    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public Object onWebPriceCallBack(EcPriceMode type, int callid, String json,
                                     Map<String, Object> callbackMap) {
        // Price calls from the page go to EcWebDealData with this fragment's view, and its return
        // value goes back to the caller.
        return EcWebDealData.onWebPriceCallBack(activity, getEcWebView(), type, callid,
                json, callbackMap);
    }

    @Override
    public void onDataFinished(String format, int year, int month, int day,
                               int hour, int min, int sec) {
        super.onDataFinished(format, year, month, day, hour, min, sec);

        // An empty format reports code -1 with an empty string; otherwise code 0 with the format.
        // The separate date fields are not sent to the page.
        if (StringUtil.isEmpty(format)) {
            ecWebView.loadPriceExcCallBackGetDate(-1, "");
        } else {
            this.ecWebView.loadPriceExcCallBackGetDate(0, format);
        }
    }

    @Override
    public void onAreaChangeFinished(CityBean provinceBean, CityBean cityBean,
                                     CityBean areaBean) {
        super.onAreaChangeFinished(provinceBean, cityBean, areaBean);

        // Each of the six values starts as "", so a null bean sends an empty id and name for that
        // level; with only a province chosen, city and area go out empty.
        String province = "";
        String cityCode = "";
        String areaCode = "";
        String provinceName = "";
        String cityCodeName = "";
        String areaCodeName = "";
        if (provinceBean != null) {
            province = provinceBean.getAid();
            provinceName = provinceBean.getAreaname();
        }
        if (cityBean != null) {
            cityCode = cityBean.getAid();
            cityCodeName = cityBean.getAreaname();
        }
        if (areaBean != null) {
            areaCode = areaBean.getAid();
            areaCodeName = areaBean.getAreaname();
        }

        ecWebView.loadPriceExcCallBackGetAddr(province, provinceName, cityCode,
                cityCodeName, areaCode, areaCodeName);
    }


    @Override
    public void onReceive(int resID, int resCode, Object obj) {
        super.onReceive(resID, resCode, obj);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after the view exists, the page gets a "resume"
        // event; before onCreate nothing is sent.
        if (isVisibleToUser && getEcWebView() != null) {
            getEcWebView().loadPriceExcEventCallBack("resume", "");
        }
    }
}
