/*
 * Stores and reads the logged-in user's contact rows through named statements of the Dataset base
 * class, and hands out one shared instance through newInstance. Every written row is keyed by the
 * current user's id from KxAppConfig, with the other party's id in friendid. The writes either
 * turn incoming friend records into local rows or delete rows by user, by friend or by isfriend
 * value. The reads return the rows for a given uid as beans, as a list of friend ids, or as a map
 * from friend id to name and head url.
 */
package com.briribex.data.localdata;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.dbutil.Dataset;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.cfg.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KxAppDBUser extends Dataset {
    /**
     * Created eagerly when the class loads, and newInstance always returns this same object.
     */
    private static KxAppDBUser userDbHelper = new KxAppDBUser();

    public static KxAppDBUser newInstance() {
        return userDbHelper;
    }

    /**
     * Each incoming record is rewritten in place, so the caller's objects are changed: userid
     * arrives holding the friend's id, that id moves to friendid, userid becomes the current user,
     * and isfriend is forced to "1". A null list does nothing.
     */
    public void addContact(List<KxFriend> listData) {
        if(listData!=null){
            for (KxFriend kxFriend : listData) {
                String uid = kxFriend.getUserid();
                kxFriend.setFriendid(uid);
                kxFriend.setIsfriend("1");
                kxFriend.setUserid(KxAppConfig.getUserIdByUser());
                // fstatus 0 inserts the row and 1 deletes the matching row; any other value leaves
                // only the in-place rewrite. For example {userid "42", fstatus 0} becomes
                // {friendid "42", userid current, isfriend "1"} and is inserted.
                if(kxFriend.getFstatus()==0){
                    insert("addContact", kxFriend);
                }else if(kxFriend.getFstatus()==1){
                    delete("deletecontactmember", kxFriend);
                }

            }
        }
    }
    /**
     * The caller puts the other party in friendid; it always inserts and keeps the caller's
     * isfriend value.
     */
    public void addContact(KxFriend kxFriend) {
        if(kxFriend!=null){

                // Any userid the caller set is overwritten with the current user.
                kxFriend.setUserid(KxAppConfig.getUserIdByUser());
                    insert("addContact", kxFriend);
        }
    }
    /**
     * Passes the bare user id string instead of a bean, so every contact row of the current user
     * goes through this one statement.
     */
    public void deleteContact() {
        String uid = KxAppConfig.getUserIdByUser();
        delete("deletecontact", uid);
    }
    /**
     * Matches on the pair of current user and friend id, which is the same statement the list
     * version of addContact uses for fstatus 1.
     */
    public void deleteContactMemberById(String userid) {
        KxFriend f = new KxFriend();
        f.setFriendid(userid);
        f.setUserid(KxAppConfig.getUserIdByUser());
        delete("deletecontactmember", f);
    }
    /**
     * The statement receives only the current user and the given isfriend value.
     */
    public void deleteFriendByType(String userid, String isfriend){
        KxFriend f = new KxFriend();
        f.setUserid(KxAppConfig.getUserIdByUser());
        f.setIsfriend(isfriend);
        delete("deletefriendbytype", f);
    }
    /**
     * Queries by the uid passed in, which need not be the current user.
     */
    public List<KxFriend> getConatacts(String uid) {
        KxFriend f = new KxFriend();
        f.setUserid(uid);
        return queryForList("getConatacts", f);
    }
    public List<KxFriend> getContactByType(String uid, String isfriend) {
        KxFriend f = new KxFriend();
        f.setUserid(uid);
        f.setIsfriend(isfriend);
        return queryForList("getConatactsByType", f);
    }
    /**
     * Each value is nickname, then the split sign from ConfigUtil, then head url; for nickname
     * "Ann" and url "h.png" it is "Ann" + sign + "h.png". A null part becomes the text "null", and
     * if a friendid repeats, the later row overwrites the earlier one.
     */
    public Map<String, String> getFriendInfo(String uid) {
        KxFriend f = new KxFriend();
        f.setUserid(uid);
        Map<String, String> map = new HashMap<String, String>();
        List<KxFriend> list = queryForList("getConatacts", f);
        for (KxFriend kxFriend : list) {
            String fid = kxFriend.getFriendid();
            String furl = kxFriend.getHeadurl();
            String fname = kxFriend.getNickname();
            map.put(fid, fname+ ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getSplitSign()+furl);
        }
        return map;
    }

    /**
     * Ids come back in query order, and duplicates are kept.
     */
    public List<String> getFriendID(String uid){
        KxFriend f = new KxFriend();
        f.setUserid(uid);
        List<String> listid = new ArrayList<String>();
        List<KxFriend> list = queryForList("getConatacts", f);
        for (KxFriend kxFriend : list) {
            String fid = kxFriend.getFriendid();
            listid.add(fid);
        }
        return listid;
    }
}
