package com.briribex.data.localdata;

import com.alibaba.fastjson.JSON;
import com.briribex.common.localdata.AppConfigBase;
import com.briribex.data.bean.KxLoginBean;

/**
 * IM keys: currUserId_kx (the logged-in IM user), lst_member_kx (that user's login reply),
 * lst_mmbid_kx (its kxcode), noticegroup_kx + team id (1 = do not disturb), systeminfo.
 */
public class KxAppConfig extends AppConfigBase {

    public static int get(String key, int nDefault) {
        String value = get(key);
        if (value.length() > 0) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
        return nDefault;
    }

    public static void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public static String getUserIdByUser() {
        return get("currUserId_kx");
    }

    /**
     * null when no login reply is stored.
     */
    public static KxLoginBean getLastUserBean() {
        String text = get("lst_member_kx");
        if (text.length() == 0) {
            return null;
        }
        return JSON.parseObject(text, KxLoginBean.class);
    }
}
