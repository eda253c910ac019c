/*
 * Routes the page events of one EcWebView (navigation, page start and finish, load and SSL errors,
 * key presses and resource requests) to that view and the listeners it holds. URLs that
 * EcWebEntity recognises as the price protocol never load. dealPrice parses each one into a mode,
 * call id, interface name and parameter map, and its callback records the id on the view before
 * onDealPriceCallBack handles the mode. That method either answers the page itself through
 * loadPriceExcCallBack or forwards the call to the view's price callback. Resource requests can
 * first trigger a cache file copy, then let a client listener replace the response or the URL.
 */
package com.briribex.org.widget.webview.webkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.price.EcPriceDealCallBack;
import com.briribex.org.widget.webview.price.EcPriceMode;
import com.briribex.org.widget.webview.price.EcWebEntity;
import com.briribex.org.widget.webview.utils.EcErrorUtil;
import com.briribex.org.widget.webview.utils.EcWebCacheUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EcWebViewClient extends WebViewClient {
    /**
     * Set only by the constructor. Every listener and callback used below is read from this view
     * at the time of each event.
     */
    private EcWebView ecWebView = null;

    public EcWebViewClient(EcWebView ecWeb) {
        this.ecWebView = ecWeb;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With a view attached, every URL is consumed here and true is returned, so the WebView
        // never navigates by itself.
        if (ecWebView != null) {
            Log.d("price in", "url:" + url);
            if (EcWebEntity.isPriceProtocol(url)) {
                EcWebEntity.dealPrice(url, new EcPriceDealCallBack() {
                    @Override
                    public void onPriceCallBack(EcPriceMode priceMode, int nCallId, String strInterface, Map<String, Object> paramMap) {
                        if (ecWebView != null) {
                            // Records the call id under this mode before dispatch, because the
                            // replies sent below pass only the mode to loadPriceExcCallBack and
                            // not the id.
                            ecWebView.putPriceCallIdMap(priceMode, nCallId);
                        }
                        onDealPriceCallBack(priceMode, nCallId, strInterface, paramMap);
                    }
                });
                return true;
            } else {
                // tel: links go to an ACTION_VIEW intent on the view's context, so another
                // activity handles the number and the page is left as it is.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ecWebView.getContext().startActivity(intent);
                    return true;
                }
                // Any other link is loaded explicitly in the same view. Returning true keeps the
                // WebView from loading it a second time.
                ecWebView.loadUrl(url);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (ecWebView != null && ecWebView.getEcWebViewProgressListener() != null) {
            ecWebView.getEcWebViewProgressListener().onPageStartProgress();
        }
        super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        if (ecWebView != null) {
            // The view asks for this per instance, so each finished page can be shown from its
            // top.
            if (ecWebView.isNeedScrollToTop()) {
                ecWebView.scrollTo(0, 0);
            }
            if (ecWebView.getEcWebViewProgressListener() != null) {
                ecWebView.getEcWebViewProgressListener().onPageStopProgress();
            }
        }
        super.onPageFinished(view, url);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (ecWebView != null) {
            // Loading stops first so the failing page does not go on replacing the error page that
            // is loaded next.
            ecWebView.stopLoading();
            ecWebView.getSettings().setDefaultTextEncodingName("utf-8");
            // The message joins description and code, e.g. "net::ERR_FAILED" and -1 give
            // "net::ERR_FAILED(-1)". The asset base URL lets the error HTML refer to files in the
            // app's assets by relative path.
            ecWebView.loadDataWithBaseURL("file:///android_asset/", EcErrorUtil.errorHtml(String.format("%s(%d)", description, errorCode), failingUrl), "text/html", "UTF-8", "");
            if (ecWebView.getEcWebViewErrorListener() != null) {
                // With an error listener present, the listener is told and the default handling is
                // skipped. Without one, super runs as well.
                ecWebView.getEcWebViewErrorListener().loadError(errorCode, description, failingUrl);
                return;
            }

        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (ecWebView != null && ecWebView.getEcWebViewErrorListener() != null) {
            // The listener receives the handler and decides whether to proceed or cancel. Without
            // a listener, the WebViewClient default cancels the load.
            ecWebView.getEcWebViewErrorListener().sslError(handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (ecWebView != null && ecWebView.getEcWebViewClientListener() != null) {
            // The client listener's answer decides whether the WebView skips its own handling of
            // the key.
            return ecWebView.getEcWebViewClientListener().overrideKeyEvent(event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }
    /**
     * Handles one parsed price call. Some modes are answered here through loadPriceExcCallBack
     * (code 0 with "success", or -1 with a reason). Others are refined into a sub-mode and passed
     * with the same id, interface name and map to the view's price callback.
     */
    private void onDealPriceCallBack(EcPriceMode priceMode, int nCallId, String strInterface, Map<String, Object> paramMap) {

        switch (priceMode) {
        case Price_GetAddr://获取地址
        {
            // A missing type, or one that is not an integer, stays -1 and picks plain
            // Price_GetAddr. For example, "2" parses to 2 and selects Price_GetAddr_City.
            int type = -1;
            Object typeParam = paramMap.get("type");
            if (typeParam != null) {
                try {
                    type = Integer.valueOf(typeParam.toString());
                } catch (NumberFormatException e) {
                    // not one of the types 1-3: the default picker
                }
            }
            if (type == 1) {
                priceMode = EcPriceMode.Price_GetAddr_Province;
            } else if (type == 2) {
                priceMode = EcPriceMode.Price_GetAddr_City;
            } else if (type == 3) {
                priceMode = EcPriceMode.Price_GetAddr_Area;
            } else {
                priceMode = EcPriceMode.Price_GetAddr;
            }
            if (ecWebView.getEcWebPriceCallBack() != null) {
                ecWebView.getEcWebPriceCallBack().onWebPriceCallBack(priceMode, nCallId, strInterface, paramMap);
            }
            break;
        }
        case Price_GetPhoto://获取图片
        {
            Object object = paramMap.get("type");
            if (object == null) {
                // A missing type gets an immediate -1 reply, and the price callback is not called.
                ecWebView.loadPriceExcCallBack(priceMode, -1, "type is null", "");
                break;
            }
            // The type must be a String. "all", "camera" and "album" choose a sub-mode, and any
            // other string leaves Price_GetPhoto as the mode.
            String strType = (String)object;
            if (strType.equals("all")) {
                priceMode = EcPriceMode.Price_GetPhoto_All;
            } else if (strType.equals("camera")) {
                priceMode = EcPriceMode.Price_GetPhoto_Camera;
            } else if (strType.equals("album")) {
                priceMode = EcPriceMode.Price_GetPhoto_Album;
            }
            if (ecWebView.getEcWebPriceCallBack() != null) {
                ecWebView.getEcWebPriceCallBack().onWebPriceCallBack(priceMode, nCallId, strInterface, paramMap);
            }
            break;
        }
        case Price_GetDate://获取日期
        {
            Object object = paramMap.get("format");
            if (object == null) {
                // Only the presence of format is checked; its value reaches the price callback
                // unchanged.
                ecWebView.loadPriceExcCallBack(priceMode, -1, "format is null", "");
                break;
            }
            if (ecWebView.getEcWebPriceCallBack() != null) {
                ecWebView.getEcWebPriceCallBack().onWebPriceCallBack(priceMode, nCallId, strInterface, paramMap);
            }
            break;
        }
        case Price_GetData://从本地获取数据
        {
            String value = "";
            Iterator iter = paramMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                // Each map value, not its key, is the config key to read.
                String key = (String)entry.getValue();

                String strValue = EcWebConfig.get(ecWebView.getContext(), key);
                // When nothing is stored under the key, the price callback may supply the value by
                // returning a String. Any other return is ignored.
                if (strValue == null || strValue.length() == 0) {
                    if (ecWebView.getEcWebPriceCallBack() != null) {
                        Object object = ecWebView.getEcWebPriceCallBack().onWebPriceCallBack(priceMode, nCallId, strInterface, paramMap);
                        if (object != null && object instanceof String) {
                            strValue = (String)object;
                        }
                    }

                }
                if (strValue == "") {
                    strValue = "\"\"";
                } else {
                    // values that are not JSON objects are sent as quoted strings
                    try {
                        // Text that parses as a JSON object is re-serialised as it is. Anything
                        // else, such as abc, fails and becomes the quoted literal "abc".
                        strValue = new JSONObject(strValue).toString();
                    } catch (JSONException e) {
                        strValue = JSONObject.quote(strValue);
                    }
                }
                // Entries join as value:<json>, and the trailing comma is cut below. Stored abc
                // and {"a":1} give value:"abc",value:{"a":1}. An empty map sends an empty string.
                value += "value:" + strValue + ",";
            }
            if (value.endsWith(",")) {
                value = value.substring(0, value.length() - 1);
            }
            if (ecWebView != null) {

                ecWebView.loadPriceExcCallBack(priceMode, 0, "success", value);
            }
            break;
        }
        case Price_PutData://设置数据
        {
            Iterator iter = paramMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                // Each parameter is stored as a key/value pair in EcWebConfig. Both sides are cast
                // to String, so non-String parameters throw ClassCastException.
                EcWebConfig.put(ecWebView.getContext(), (String)entry.getKey(), (String)entry.getValue());
            }
            if (ecWebView != null) {
                ecWebView.loadPriceExcCallBack(priceMode, 0, "success", "");
            }
            break;
        }
        case Price_ShowLoading://显示loading
            if (ecWebView.getEcWebViewProgressListener() != null) {
                // The loading indicator is shown with 0 and hidden with 100 through the same
                // listener method.
                ecWebView.getEcWebViewProgressListener().onShowLoading(0);
            }
            if (ecWebView != null) {
                ecWebView.loadPriceExcCallBack(priceMode, 0, "success", "");
            }
            break;
        case Price_HideLoading://隐藏loading
            if (ecWebView.getEcWebViewProgressListener() != null) {
                ecWebView.getEcWebViewProgressListener().onShowLoading(100);
            }
            if (ecWebView != null) {
                ecWebView.loadPriceExcCallBack(priceMode, 0, "success", "");
            }
            break;
        case Price_Trigger://触发事件
        {
            Object object = paramMap.get("eventName");
            if (object == null) {
                ecWebView.loadPriceExcCallBack(priceMode, -1, "type is null", "");
                break;
            }
            // The event name becomes the interface name and is removed from the map, so the price
            // callback receives only the event's own arguments.
            strInterface = (String)object;
            paramMap.remove("eventName");

            if (ecWebView.getEcWebPriceCallBack() != null) {
                ecWebView.getEcWebPriceCallBack().onWebPriceCallBack(priceMode, nCallId, strInterface, paramMap);
            }
            break;
        }
        case Price_OpenWeb: //打开一个新h5页
        case Price_CloseWeb://关闭当前h5页
            // Both modes are forwarded, and success is reported whatever the callback returns.
            if (ecWebView.getEcWebPriceCallBack() != null) {
                ecWebView.getEcWebPriceCallBack().onWebPriceCallBack(priceMode, nCallId, strInterface, paramMap);
            }
            if (ecWebView != null) {
                ecWebView.loadPriceExcCallBack(priceMode, 0, "success", "");
            }
            break;
        default:
            // Modes not listed above are only forwarded. No reply is sent from here, so answering
            // is left to the price callback.
            if (ecWebView.getEcWebPriceCallBack() != null) {
                ecWebView.getEcWebPriceCallBack().onWebPriceCallBack(priceMode, nCallId, strInterface, paramMap);
            }
            break;
        }
    }
    //读取缓存
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse shouldInterceptResponse = null;
        if (view instanceof EcWebView) {
            String rootUrl = EcWebCacheUtil.getCacheRootUrl();
            // When the URL falls under the cache root and needs a copy, the source file it names
            // is copied to its destination before the request goes on.
            if (EcWebCacheUtil.needsCacheCopy(url, rootUrl)) {
                String sourceDir = EcWebCacheUtil.getSourceFileNameFromCacheUrl(url, rootUrl);
                String destDir = EcWebCacheUtil.getDestFileNameFromCacheUrl(url);
                EcWebCacheUtil.copyFile(view.getContext(), sourceDir, destDir);
            }

        }

        if (ecWebView != null && ecWebView.getEcWebViewClientListener() != null) {
            try {
                // The listener sees the decoded URL; for example, %20 becomes a space. If decoding
                // fails, the raw URL is kept.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The listener may return a WebResourceResponse, which is served directly, or a
            // String, which replaces the URL for the default handling.
            Object object = ecWebView.getEcWebViewClientListener().loadResourse(url);
            if (object != null) {
                if (object instanceof WebResourceResponse) {
                    shouldInterceptResponse = (WebResourceResponse)object;
                } else if (object instanceof String) {
                    url = (String)object;
                }
            }
            if (shouldInterceptResponse == null) {
                shouldInterceptResponse = super.shouldInterceptRequest(view, url);
            }
        }
        if (shouldInterceptResponse == null) {
            shouldInterceptResponse = super.shouldInterceptRequest(view, url);
        }
        return shouldInterceptResponse;
    }

}
