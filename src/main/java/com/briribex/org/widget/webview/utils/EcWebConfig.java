/*
 * Stores strings in a private SharedPreferences file opened with the multi-process flag. The int
 * overloads convert through text. get returns "" for a missing key. The int get returns nDefault
 * when the stored text is empty or not an integer.
 */
package com.briribex.org.widget.webview.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class EcWebConfig {
    private static final String WEB_FLAG="webeasycalc";
    public static final String KEY_UNDEF="";
    public static void put(Context con,String key,String data){
        SharedPreferences settings = con.getSharedPreferences(WEB_FLAG, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor=settings.edit();
        editor.putString(key, data);
        editor.commit();
    }
    public static void put(Context con,String key,int data){
        put(con, key, String.valueOf(data));
    }

    public static String get(Context con,String key){
        SharedPreferences settings = con.getSharedPreferences(WEB_FLAG, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
        return settings.getString(key, KEY_UNDEF);
    }
    /**
     * Example: stored "12" gives 12, while stored "abc" or a missing key gives nDefault.
     */
    public static int get(Context con,String key,int nDefault){
    	int nRet=nDefault;
        String strData=get(con,key);
        if(strData!=null&&strData.length()>0){
        	try {
        		nRet=Integer.valueOf(strData);
			} catch (Exception e) {
			}
        	
        }
        return nRet;
    }
}
