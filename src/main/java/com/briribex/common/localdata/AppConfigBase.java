package com.briribex.common.localdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.briribex.activity.application.ApplicationBase;

/**
 * Key/value store in the same preferences file as EcWebConfig ("webeasycalc"), opened for several
 * processes so the service process reads what the screens write. A missing key reads as "".
 */
public class AppConfigBase {
    private static final String CONFIG_FILE = "webeasycalc";
    private static final String KEY_LAST_USER = "lst_user_id";
    private static final String KEY_LAST_PWD = "lst_user_pwd";

    private static SharedPreferences getSettings() {
        return ApplicationBase.getInstance().getApplicationContext().getSharedPreferences(CONFIG_FILE,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static String get(String key) {
        return getSettings().getString(key, "");
    }

    public static void put(String key, String value) {
        getSettings().edit().putString(key, value).commit();
    }

    /**
     * The user and password of the last IM login; they stay after a logout.
     */
    public static void putLastUser(String userid, String pwd) {
        getSettings().edit().putString(KEY_LAST_USER, userid).putString(KEY_LAST_PWD, pwd).commit();
    }

    public static String getLastUserId() {
        return get(KEY_LAST_USER);
    }

    public static String getLastUserPwd() {
        return get(KEY_LAST_PWD);
    }
}
