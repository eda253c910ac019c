/*
 * Keeps a login history as a JSON array string under the key "member_login_his", read and written
 * through the inherited `get` and `put`. Every operation decodes the whole list with `getUsers`,
 * changes it in memory and writes it back whole through `refreshUserLogins`. Entries are matched
 * by `getMmbid()`, and `addUsersHis` keeps at most one entry per id.
 */
package com.galnerio.data.localdata;

import com.alibaba.fastjson.JSON;
import com.briribex.common.localdata.AppConfigBase;
import com.galnerio.data.bean.LoginBean;

import java.util.ArrayList;
import java.util.List;

public class AppConfig extends AppConfigBase {

    public static List<LoginBean> getUsers() {
        List<LoginBean> users = new ArrayList<LoginBean>();
        String userLoginText = get("member_login_his");
        // When nothing is stored, the freshly made empty list is returned instead of parsing.
        if (!userLoginText.equals("")) {
            users = JSON.parseArray(userLoginText, LoginBean.class);
        }
        return users;
    }

    public static void removeUserHis(String uuid) {
        List<LoginBean> users = getUsers();
        for (int i = 0; i < users.size(); i++) {
            LoginBean _userLogin = users.get(i);
            if (uuid.equals(_userLogin.getMmbid())) {
                // Only the first entry with a matching id is removed. The value stored under the
                // id itself as a key is also cleared to "".
                users.remove(i);
                put(uuid, "");
                break;
            }
        }
        // The list is written back even when no entry matched.
        refreshUserLogins(users);
    }

    private static void refreshUserLogins(List<LoginBean> users) {
        if (users != null) {
            put("member_login_his", JSON.toJSONString(users));
        }
    }

    public static LoginBean getUser(String username){
        List<LoginBean> users = getUsers();
        if(null!=users&&users.size()>0){
            for(int i = 0;i<users.size();i++){
                LoginBean loginBean = users.get(i);
                // Both sides are trimmed before comparing, so surrounding spaces in either id do
                // not prevent a match.
                if(loginBean.getMmbid().trim().equals(username.trim())){
                    return loginBean;
                }
            }
        }
        return null;
    }

    public static void addUsersHis(LoginBean userLoginmHis) {
        if ((userLoginmHis == null) || (userLoginmHis.getMmbid() == null)) {
            return;
        }
        List<LoginBean> users = getUsers();
        for (int i = 0; i < users.size(); i++) {
            LoginBean _user = users.get(i);
            if (userLoginmHis.getMmbid().equals(_user.getMmbid())) {
                // Removing the old entry and then appending keeps one entry per id and moves the
                // latest login to the end of the list.
                users.remove(i);
                break;
            }
        }
        users.add(userLoginmHis);
        refreshUserLogins(users);
    }
}
