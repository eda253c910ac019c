/*
 * Shows the current user's contacts as an alphabetized list with letter header rows, and lets the
 * user pick one to receive the shared content passed in under "sharedfriend_url". onCreate loads
 * contacts from the local database, or calls onSyncContact when none are stored; a response with
 * command 1003 later reloads them through loadContacts. loadContactList builds the adapter's rows
 * in two steps: sortLetterIndex merges head letters and pinyin names into one sorted array, and
 * sortContactList turns that array back into header and contact rows. letterIndexMap then records
 * each header's row, so touching the side letter bar scrolls there, and tapping a row opens
 * NormalTalkActivity with that friend.
 */
package com.galnerio.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxLoginBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBUser;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.SharedFriendAdapter;
import com.galnerio.ui.widget.LetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 选择好友进行分享
 */
public class ShareFriendActivity extends BaseActivity implements IAdapterListener,
        LetterListView.OnTouchingLetterChangedListener {

    private LetterListView letterListView;
    private EcSlideTListView contactListView;
    private TextView letterTextView;
    private ImageView letterImageView;
    private SharedFriendAdapter contactAdapter;

    /**
     * Read from the starting intent and passed on unchanged to the chat screen when a friend is
     * picked.
     */
    private String sharedData;
    /**
     * Letters the side bar can jump to; a head letter missing from this array never gets an entry
     * in letterIndexMap.
     */
    private String[] indexStr = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Copy of the database contacts, given a pinyin display order by sortLetterIndex and matched
     * against by sortContactList.
     */
    private List<KxFriend> contactLetterList = new ArrayList<KxFriend>();
    /**
     * Rows shown by the adapter, which is built over this same list instance, so rebuilding it and
     * calling notifyDataSetChanged refreshes the view.
     */
    private List<KxFriend> contactList = new ArrayList<KxFriend>();
    /**
     * Maps an index letter to the position of its header row in contactList, rebuilt after each
     * load.
     */
    private Map<String, Integer> letterIndexMap = new HashMap<String, Integer>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_sharefriend;
    }

    @Override
    public void onCreate(Context activity, Bundle savedInstanceState) {

        Intent it = getIntent();
        sharedData = it.getStringExtra("sharedfriend_url");
        letterListView = (LetterListView) findViewById(R.id.contact_indexletterlistview);
        contactListView = (EcSlideTListView) findViewById(R.id.contact_listview);
        letterImageView = (ImageView) findViewById(R.id.contact_indexbgchar);
        letterTextView = (TextView) findViewById(R.id.contact_indexletterwhat);

        letterListView.setOnTouchingLetterChangedListener(this);
        contactAdapter = new SharedFriendAdapter(this, contactList,
                this);
        contactListView.setAdapter(contactAdapter);


        // This read only decides between syncing and loading; loadContacts queries the database
        // again itself.
        List<KxFriend> list = KxAppDBUser.newInstance().getConatacts(KxAppConfig.getUserIdByUser());
        if (list == null || list.size() == 0) {
            onSyncContact();
        } else {
            // 通讯录不为空，直接获取当前列表
            loadContacts();
        }

    }

    // 更新好友列表
    private void loadContacts() {
        // With no logged-in user id the rows are emptied instead of loaded.
        if (StringUtil.isEmpty(KxAppConfig.getUserIdByUser())) {
            if (contactAdapter != null) {
                contactList.clear();
                contactAdapter.notifyDataSetChanged();
            }
        } else {
            List<KxFriend> list;
            list = KxAppDBUser.newInstance().getConatacts(KxAppConfig.getUserIdByUser());
            loadContactList(list);
        }
    }

    // 通讯录列表
    private boolean loadContactList(List<KxFriend> contacts) {
        // Rows are cleared first, so a null or empty contact list leaves an empty view after the
        // notify below.
        contactList.clear();
        if (contacts != null && contacts.size() > 0) {
            contactLetterList.clear();
            contactLetterList.addAll(contacts);
            // 根据拼音排序
            String[] allNames = sortLetterIndex(contactLetterList);
            // 遍历整理后的列表
            sortContactList(allNames);
            letterIndexMap.clear();
            // Header rows carry no userid and only the letter as nickname, so such a row marks
            // that section. put overwrites, so the last matching row wins.
            for (int j = 0; j < indexStr.length; j++) {
                for (int i = 0; i < contactList.size(); i++) {
                    String name = contactList.get(i).getNickname();
                    if (!StringUtil.isEmpty(contactList.get(i).getAlias())) {
                        name = contactList.get(i).getAlias();
                    }
                    if (contactList.get(i).getUserid() == null && name.equals(indexStr[j])) {
                        letterIndexMap.put(indexStr[j], i);
                    }
                }
            }
        }
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        return true;
    }

    // 将联系人名称进行排序
    private String[] sortLetterIndex(List<KxFriend> contactBeans) {
        // 获取所有大写字母
        TreeSet<String> set = new TreeSet<String>();
        // The user's own entry, found by matching friend id to the current user id, takes its
        // avatar and name from the last login data.
        for (KxFriend friend : contactBeans) {
            String userid = KxAppConfig.getUserIdByUser();
            if (userid.equals(friend.getFriendid())) {
                KxLoginBean bean = KxAppConfig.getLastUserBean();
                String url = bean.getHeadurl();
                String nickname = bean.getNickname();
                friend.setHeadurl(url);
                friend.setNickname(nickname);
                friend.setAlias(nickname);
            }
            // 获取第一个字的拼音首字母
            String name = friend.getNickname();
            if (!StringUtil.isEmpty(friend.getAlias())) {
                name = friend.getAlias();
            }
            // A contact with an empty display name adds no head letter but still gets a pinyin
            // slot below.
            if (!StringUtil.isEmpty(name)) {
                String firstname = name.substring(0, 1);
                set.add(StringUtil.getPinYinHeadChar(firstname));
            }
        }
        // 先将首字母存入数组
        String[] names = new String[contactBeans.size() + set.size()];
        int i = 0;
        for (String string : set) {
            names[i] = string;
            i++;
        }
        // 联系人名称的拼音，个数为联系人个数
        String[] pinYinNames = new String[contactBeans.size()];
        // 转换为统一的姓名拼音数组
        for (int j = 0; j < contactBeans.size(); j++) {
            String name = contactBeans.get(j).getNickname();
            if (!StringUtil.isEmpty(contactBeans.get(j).getAlias())) {
                name = contactBeans.get(j).getAlias();
            }
            // The pinyin is stored as display order so sortContactList can match each sorted name
            // back to its contacts.
            contactBeans.get(j).setDisplayorder(StringUtil.getPingYin(name));
            pinYinNames[j] = StringUtil.getPingYin(name);
        }
        // 将拼音存入首字母之后，再统一排序
        System.arraycopy(pinYinNames, 0, names, set.size(), pinYinNames.length);
        // Sorting objects with Arrays.sort is stable, so a head letter stays ahead of any name
        // equal to it ignoring case, which sortContactList relies on. With head letters A and B
        // and pinyin names amy and bo, the array [A, B, amy, bo] becomes [A, amy, B, bo].
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    // 遍历排序后的名称数组，放入真实使用的列表
    private void sortContactList(String[] allNames) {
        // 同名联系人只在第一次匹配时全部加入
        Set<String> added = new HashSet<String>();
        for (int i = 0; i < allNames.length; i++) {
            // A header is a one-character entry that is its own head letter ("A", "#") and sorts
            // first among equal entries, so "a" or a second "A" is a contact.
            // 若当前为联系人拼音而非首字母
            if (allNames[i].length() != 1 || !allNames[i].equals(StringUtil.getPinYinHeadChar(allNames[i]))
                    || (i > 0 && allNames[i].equalsIgnoreCase(allNames[i - 1]))) {
                // Contacts sharing one pinyin are all added at its first occurrence; later copies
                // of that name are skipped so no contact appears twice.
                if (!added.add(allNames[i])) {
                    continue;
                }
                // 匹配对应的联系人
                for (int j = 0; j < contactLetterList.size(); j++) {
                    if (allNames[i].equals(contactLetterList.get(j)
                            .getDisplayorder())) {
                        // Each row is a new object: userid takes the friend id, nickname takes the
                        // display name, and the headurl is copied.
                        KxFriend friend = new KxFriend();
                        friend.setUserid(contactLetterList.get(j)
                                .getFriendid());
                        String name = contactLetterList.get(j)
                                .getNickname();
                        if (!StringUtil.isEmpty(contactLetterList.get(j).getAlias())) {
                            name = contactLetterList.get(j).getAlias();
                        }
                        friend.setNickname(name);
                        friend.setHeadurl(contactLetterList.get(j)
                                .getHeadurl());
                        contactList.add(friend);
                    }
                }
            } else {
                // Header row: only the nickname is set, to the letter itself, and userid stays
                // unset, which is how loadContactList finds it.
                KxFriend friend = new KxFriend();
                friend.setNickname(allNames[i]);
                contactList.add(friend);
            }
        }
    }

    @Override
    public String setTitle() {
        return "情趣录";
    }

    @Override
    public void DealData(Response response) {
        switch (response.getCommandID()) {

            // Command 1003 rebuilds the rows from the local database.
            case 1003:// 载入登陆联系人
                loadContacts();// 更新列表
                break;
            default:
                break;
        }
    }

    @Override
    public void touchDown() {
        // The letter overlay is shown while the side bar is touched and hidden again in touchUp.
        letterImageView.setVisibility(View.VISIBLE);
        letterTextView.setVisibility(View.VISIBLE);

    }

    @Override
    public void touchMove(String letter) {
        letterTextView.setText(letter);
        // A letter with no header row leaves the list where it is; only the overlay text changes.
        Integer index = letterIndexMap.get(letter);
        if (index != null) {
            contactListView.setSelectionFromTop(index, 0);
        }

    }

    @Override
    public void touchUp() {
        letterImageView.setVisibility(View.INVISIBLE);
        letterTextView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onItemDeleteClick(int position) {
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes contactList directly, so it relies on the adapter rows being this
        // same list.
        KxFriend data = contactList.get(position);
        if (data != null) {
            KxIMToUserBean p = new KxIMToUserBean();
            Intent detail = new Intent();
            p.setNickname(data.getNickname());
            p.setUserid(data.getUserid());
            p.setHeadurl(data.getHeadurl());
            p.setMsgtype("1");
            detail.setClass(this, NormalTalkActivity.class);
            // The friend travels as the bean's toString under "recentperson_url", with message
            // type "1", and the shared content is forwarded unchanged.
            detail.putExtra("recentperson_url", p.toString());
            detail.putExtra("sharedfriend_url", sharedData);
            startActivity(detail);
            // finish removes this picker, so going back from the chat does not return here.
            finish();
        }
    }

    @Override
    public void OnItemReSendMsgClick(int position) {

    }
}
