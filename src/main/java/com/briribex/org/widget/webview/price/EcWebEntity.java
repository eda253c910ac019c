package com.briribex.org.widget.webview.price;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/*
 *@example 1.putData:price://putData/?key=names&value=abc
 *         2.getData:price://getData/?key=names
 *         
 *         */
public class EcWebEntity {
    private static final String protocol = "price://";

    public static boolean isPriceProtocol(String url) {
        if (url == null)
            return false;
        return url.startsWith(protocol);
    }

    /**
     * Precondition: url is non-null and starts with the prefix. A null url throws
     * NullPointerException, and a shorter one can make substring throw.
     */
    public static void dealPrice(String url, EcPriceDealCallBack ecPriceDealCallBack) {
        String s = url.substring(protocol.length());
        int firstSpritIndex = s.indexOf("/");
        if (firstSpritIndex < 0) {
            firstSpritIndex = s.indexOf("?") < 0 ? s.length() : s.indexOf("?");
        }
        String mode=s.substring(0,firstSpritIndex);
        
        // -1 stands for no callid parameter and is passed on unchanged in that case.
        int callid=-1;
        EcPriceMode ecPriceMode;
        // Matching is exact and case-sensitive, so "showloading" and "hideloading" must arrive in
        // lower case.
        if (mode.equals("putData")) {
            ecPriceMode=EcPriceMode.Price_PutData;
        }else  if (mode.equals("getData")) {
            ecPriceMode=EcPriceMode.Price_GetData;
        }else if (mode.equals("getPhoto")) {
            ecPriceMode=EcPriceMode.Price_GetPhoto;
        }else if (mode.equals("closeWeb")) {
            ecPriceMode=EcPriceMode.Price_CloseWeb;
        }else if (mode.equals("openWeb")) {
            ecPriceMode=EcPriceMode.Price_OpenWeb;
        }else if (mode.equals("showloading")) {
            ecPriceMode=EcPriceMode.Price_ShowLoading;
        }else if (mode.equals("hideloading")) {
            ecPriceMode=EcPriceMode.Price_HideLoading;
        }else if (mode.equals("getDate")) {
            ecPriceMode=EcPriceMode.Price_GetDate;
        }else if (mode.equals("getAddr")) {
            ecPriceMode=EcPriceMode.Price_GetAddr;
        }else if (mode.equals("trigger")) {
            ecPriceMode=EcPriceMode.Price_Trigger;
        }else if (mode.equals("trigger")) {
            ecPriceMode=EcPriceMode.Price_Trigger;
        }else if (mode.equals("callRichEditor")) {
            ecPriceMode=EcPriceMode.Price_CallRichEditor;
        }else if (mode.equals("closeRichEditor")) {
            ecPriceMode=EcPriceMode.Price_CloseRichEditor;
        }else if (mode.equals("callIMKaiXin")) {
            ecPriceMode=EcPriceMode.Price_CallIMKaiXin;
        }else  if (mode.equals("call3thLogin")) {
            ecPriceMode=EcPriceMode.Price_Call3thLogin;
        }else  if (mode.equals("toPay")) {
            ecPriceMode=EcPriceMode.Price_ToPay;
        }else  if (mode.equals("callPhotoGallery")) {
            ecPriceMode=EcPriceMode.Price_CallPhotoGallery;
        }else  if (mode.equals("callAppPwdLock")) {
            ecPriceMode=EcPriceMode.Price_CallAppPwdLock;
        }else  if (mode.equals("openWindow")) {
            ecPriceMode=EcPriceMode.Price_OpenWindow;
        }else  if (mode.equals("loadUrl")) {
            ecPriceMode=EcPriceMode.Price_LoadUrl;
        }
        else  if (mode.equals("shareContent")) {
            ecPriceMode=EcPriceMode.Price_ShareContent;
        }
        else  if (mode.equals("checkAppVersion")) {
            ecPriceMode=EcPriceMode.Price_CheckAppVersion;
        }
        else  if (mode.equals("httpGet")) {
            ecPriceMode=EcPriceMode.Price_HttpGet;
        }
        else  if (mode.equals("httpPost")) {
            ecPriceMode=EcPriceMode.Price_HttpPost;
        }
        else{
        	// Unknown names still reach the callback, because the raw mode string goes along with
        	// Price_Default.
        	ecPriceMode=EcPriceMode.Price_Default;
        }
        //参数处理
        int nQueMarkIndex = s.indexOf("?");
        Map<String, Object> paramMap = new HashMap<>();
        // Without a '?', paramMap stays empty.
        if (nQueMarkIndex >= 0) {
            String[] params = s.substring(nQueMarkIndex + 1).split("&");
            for (String item : params) {
                String[] keyValues = {"", ""};
                // The limit of 2 keeps later '=' in the value, so "a=b=c" gives key "a" and value
                // "b=c". An item without '=' copies only the key and leaves the value "".
                String[] tmpValues = item.split("=", 2);
                if (tmpValues != null) {
                    System.arraycopy(tmpValues, 0, keyValues, 0, tmpValues.length);
                    String key;
                    String value;
                    try {
                        key = URLDecoder.decode(keyValues[0], "UTF-8");
                        // The value is decoded twice, so double-encoded text comes out plain:
                        // "%2520" becomes "%20" and then a space. A '+' also becomes a space.
                        value = URLDecoder.decode(keyValues[1], "UTF-8");
                        //特殊字符处理
                        value= URLDecoder.decode(value, "UTF-8");
                        // A repeated key overwrites the earlier value.
                        paramMap.put(key, value);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        String callidStr=(String) paramMap.get("callid");
        if(callidStr!=null&&callidStr.length()>0){
        	// A callid that is not numeric throws NumberFormatException out of dealPrice. The
        	// callid entry also stays in paramMap.
        	callid=Integer.valueOf(callidStr);
        }
        //保存，取数据过滤一次，不管什么数据全部都存。
        switch (ecPriceMode) {
			// Repackaged as one entry mapping the key's text to the value. For example,
			// key=names&value=abc gives {names=abc}, and callid and all other parameters are
			// dropped.
			case Price_PutData:
				Map<String, Object> putDataParams=new HashMap<>();
				String key = (String) paramMap.get("key");
                String value= (String) paramMap.get("value");
                putDataParams.put(key, value);
				if(ecPriceDealCallBack!=null){
		            ecPriceDealCallBack.onPriceCallBack(ecPriceMode,callid,mode,putDataParams);
		        }
				break;
			case Price_GetData:
				Map<String, Object> getDataParams=new HashMap<>();
				// Only the key survives. If it is absent, the entry holds null.
				getDataParams.put("key", paramMap.get("key"));
				if(ecPriceDealCallBack!=null){
		            ecPriceDealCallBack.onPriceCallBack(ecPriceMode,callid,mode,getDataParams);
		        }
				break;
			default:
				if(ecPriceDealCallBack!=null){
		            ecPriceDealCallBack.onPriceCallBack(ecPriceMode,callid,mode,paramMap);
		        }
				break;
		}
    }
}
