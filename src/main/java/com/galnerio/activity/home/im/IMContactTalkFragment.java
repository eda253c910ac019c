/*
 * Shows the signed-in user's contacts as an alphabetic list, with a side letter bar for jumping
 * between sections. Contacts of type "1" are read from the local store and each display name is
 * turned into pinyin. The sorted pinyin strings and their head letters become header and contact
 * rows in contactList, which the adapter displays directly. Whenever contacts load, two fixed rows
 * (new friends and group chats) sit at positions 0 and 1 ahead of the sections. Letter-bar touches
 * use letterIndexMap to scroll to a header, and deleting a friend stores friendid for DealData to
 * use when the reply comes back.
 */
package com.galnerio.activity.home.im;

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
import com.briribex.data.bean.KxLoginBean;
import com.briribex.data.bean.KxMember;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseFragment;
import com.galnerio.activity.im.ContactMemberInfoActivity;
import com.galnerio.activity.im.NewFriendKListActivity;
import com.galnerio.activity.im.QunChatListActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMContactAdapter;
import com.galnerio.ui.widget.AlertDialogBase;
import com.galnerio.ui.widget.LetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class IMContactTalkFragment extends BaseFragment implements
        IAdapterListener, LetterListView.OnTouchingLetterChangedListener {
    private EcSlideTListView contactListView;
    private IMContactAdapter contactAdapter;
    private LetterListView letterListView;
    private ImageView letterImageView;
    private TextView letterTextView;
    /**
     * The 27 letters the side bar can report, in the order letterIndexMap is filled; "#" is
     * included so a header named "#" can be reached as well.
     */
    private String[] indexStr = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Copy of the raw stored contacts; sortLetterIndex writes each one's pinyin into displayorder,
     * and sortContactList matches against that field.
     */
    private List<KxFriend> contactLetterList = new ArrayList<KxFriend>();// 用于排序的联系人列表
    /**
     * Rows shown by the adapter, which holds this same list, so every change must be followed by
     * notifyDataSetChanged. Header rows carry only a nickname and a null userid; contact rows
     * carry the friend id as userid.
     */
    private List<KxFriend> contactList = new ArrayList<KxFriend>();
    /**
     * Maps an index letter to the position of its header row in contactList; letters with no
     * header have no entry.
     */
    private Map<String, Integer> letterIndexMap = new HashMap<String, Integer>();
    /**
     * Id of the friend whose deletion was last confirmed, read when reply 1017 arrives in
     * DealData.
     */
    private String friendid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_contact;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        letterListView = (LetterListView) findViewById(R.id.contact_indexletterlistview);
        contactListView = (EcSlideTListView) findViewById(R.id.contact_listview);
        letterImageView = (ImageView) findViewById(R.id.contact_indexbgchar);
        letterTextView = (TextView) findViewById(R.id.contact_indexletterwhat);
        if (letterImageView != null) {
            letterImageView.setBackgroundDrawable(getBitDrawable(R.drawable.bg_hitchar));
        }
        letterListView.setOnTouchingLetterChangedListener(this);
        // The adapter is built on contactList itself, so later clear and add calls reach it
        // without creating a new adapter.
        contactAdapter = new IMContactAdapter(activity, contactList, this);
        contactAdapter.setVisiable(false);
        contactListView.setAdapter(contactAdapter);
        loadContacts();
    }

    private void loadContacts() {
        // Without a signed-in user id the list is only emptied, dropping even the two fixed rows;
        // otherwise the type "1" contacts for that user are read and rebuilt.
        if (StringUtil.isEmpty(KxAppConfig.getUserIdByUser())) {
            if (contactAdapter != null) {
                contactList.clear();
                contactAdapter.notifyDataSetChanged();
            }
        } else {
            List<KxFriend> list = KxAppDBUser.newInstance()
                    .getContactByType(KxAppConfig.getUserIdByUser(), "1");
            loadContactList(list);
        }
    }

    /**
     * Builds one array holding each distinct head letter once plus every contact's pinyin name,
     * sorted case-insensitively. The heads are copied in first and Arrays.sort on objects is
     * stable, so a head stays ahead of any entry equal to it; as a one-letter prefix it also sorts
     * before longer names starting with it, so each head lands just before its section. With the
     * names "Amy" and "Bob" the array holds two heads and two pinyin names, four entries in all.
     */
    private String[] sortLetterIndex(List<KxFriend> contactBeans) {
        TreeSet<String> treeSet = new TreeSet<String>();
        for (KxFriend friend : contactBeans) {
            String userId = KxAppConfig.getUserIdByUser();
            // The user's own entry takes its picture and name from the last login, and the
            // nickname is copied into the alias too so it is what gets shown and sorted.
            if (userId.equals(friend.getFriendid())) {
                KxLoginBean bean = KxAppConfig.getLastUserBean();
                String headurl = bean.getHeadurl();
                String nickName = bean.getNickname();
                friend.setHeadurl(headurl);
                friend.setNickname(nickName);
                friend.setAlias(nickName);
            }
            String name = friend.getNickname();
            // A non-empty alias takes precedence over the nickname here and in every later step,
            // so the head letter and the sort key come from the same text.
            if (!StringUtil.isEmpty(friend.getAlias())) {
                name = friend.getAlias();
            }
            // An empty name adds no head letter, but the contact still gets a pinyin entry in the
            // loop below.
            if (!StringUtil.isEmpty(name)) {
                String s = name.substring(0, 1);
                treeSet.add(StringUtil.getPinYinHeadChar(s));
            }
        }
        String[] letterStr = new String[contactBeans.size() + treeSet.size()];
        int _index = 0;
        for (String pinyin : treeSet) {
            letterStr[_index] = pinyin;
            _index++;
        }

        String[] letter = new String[contactBeans.size()];
        for (int i = 0; i < contactBeans.size(); i++) {
            String name = contactBeans.get(i).getNickname();
            if (!StringUtil.isEmpty(contactBeans.get(i).getAlias())) {
                name = contactBeans.get(i).getAlias();
            }
            // displayorder holds exactly the string placed in the array, which is how
            // sortContactList finds the contacts for each entry.
            contactBeans.get(i).setDisplayorder(StringUtil.getPingYin(name));
            letter[i] = StringUtil.getPingYin(name);
        }
        System.arraycopy(letter, 0, letterStr, treeSet.size(), letter.length);
        Arrays.sort(letterStr, String.CASE_INSENSITIVE_ORDER);// 排序
        return letterStr;
    }

    /**
     * 对所有联系人的首字母进行排序
     */
    private void sortContactList(String[] letterStr) {
        // Contacts that share a pinyin are all added the first time it is seen.
        Set<String> added = new HashSet<String>();
        for (int i = 0; i < letterStr.length; i++) {
            // A header is a one-character entry that is its own head letter ("A", "#") and sorts
            // first among equal entries, so "a" or a second "A" is a contact.
            if (letterStr[i].length() != 1 || !letterStr[i].equals(StringUtil.getPinYinHeadChar(letterStr[i]))
                    || (i > 0 && letterStr[i].equalsIgnoreCase(letterStr[i - 1]))) {
                if (!added.add(letterStr[i])) {
                    continue;
                }
                // Rows are rebuilt as new KxFriend objects holding only id, display name and
                // picture, not the stored records themselves.
                for (int j = 0; j < contactLetterList.size(); j++) {
                    if (letterStr[i].equals(contactLetterList.get(j)
                            .getDisplayorder())) {
                        KxFriend friend = new KxFriend();
                        friend.setUserid(contactLetterList.get(j).getFriendid());
                        String name = contactLetterList.get(j).getNickname();
                        if (!StringUtil.isEmpty(contactLetterList.get(j).getAlias())) {
                            name = contactLetterList.get(j).getAlias();
                        }
                        friend.setNickname(name);
                        friend.setHeadurl(contactLetterList.get(j).getHeadurl());
                        contactList.add(friend);
                    }
                }
            } else {
                // A header row has a null userid, which is how the letter index in loadContactList
                // tells it apart from a contact.
                KxFriend friend = new KxFriend();
                friend.setNickname(letterStr[i]);
                contactList.add(friend);
            }
        }
    }

    /**
     * 加载联系人列表
     */
    private boolean loadContactList(List<KxFriend> contacts) {

        // Type "0" contacts are only checked for presence: when there are any, the new-friends row
        // is marked with isfriend "0".
        List<KxFriend> data = KxAppDBUser.newInstance().getContactByType(KxAppConfig.getUserIdByUser(), "0");

        // Clearing first keeps rows from piling up across repeated reloads.
        contactList.clear();

        KxFriend newFriendBean = new KxFriend();
        newFriendBean.setUserid("group_new");
        newFriendBean.setNickname("新的朋友");
        newFriendBean.setHeadurl("res://2130837598");
        newFriendBean.setDisplayorder("");
        if (data != null && data.size() > 0) {
            newFriendBean.setIsfriend("0");
        }

        KxFriend groupBean = new KxFriend();
        groupBean.setUserid("group_group");
        groupBean.setNickname("群聊组");
        groupBean.setHeadurl("res://2130837596");
        groupBean.setDisplayorder("");

        // The fixed rows go first so onItemClick and onItemDeleteClick can treat positions 0 and 1
        // specially.
        contactList.add(newFriendBean);
        contactList.add(groupBean);

        if (contacts != null && contacts.size() > 0) {
            contactLetterList.clear();
            contactLetterList.addAll(contacts);
            String[] letterStr = sortLetterIndex(contactLetterList);// 对所有联系人的首字母进行排序
            sortContactList(letterStr);
            letterIndexMap.clear();
            for (int j = 0; j < indexStr.length; j++) {
                // Every row is scanned, so if several header rows carry the same letter name, the
                // last one wins.
                for (int i = 0; i < contactList.size(); i++) {
                    String name = contactList.get(i).getNickname();
                    if (!StringUtil.isEmpty(contactList.get(i).getAlias())) {
                        name = contactList.get(i).getAlias();
                    }
                    // Only header rows (null userid) are indexed, so a contact whose display name
                    // is itself "A" is not mistaken for the A section.
                    if (contactList.get(i).getUserid() == null && name.equals(indexStr[j])) {
                        letterIndexMap.put(indexStr[j], i); // 相同首字母对应的位置
                    }
                }
            }
        }
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        // The result is always true and the only caller ignores it.
        return true;
    }

    @Override
    public void onReceive(int commandId, int status, Object object) {
        super.onReceive(commandId, status, object);
        // Command 1 or 1000 empties the list without reloading; 1001 rebuilds it from the local
        // store.
        switch (commandId) {
            case 1:
            case 1000:
                if (contactAdapter != null) {
                    contactList.clear();
                    contactAdapter.notifyDataSetChanged();
                }
                break;
            case 1001://联系人
                loadContacts();
                break;
        }
    }

    @Override
    public void cacheTask(Response response) {

    }

    @Override
    public void DealData(Response response) {
        switch (response.getCommandID()) {
            // Reply 1003 rebuilds the list only once the list view exists, that is after onCreate
            // has run.
            case 1003:
                if (contactListView != null) {
                    loadContacts();
                }
                break;
            case 1012:
                loadContacts();
                break;
            // Reply 1017 follows a confirmed delete in onItemDeleteClick: with friendid set, the
            // contact and its chat records are removed locally before the rebuild, so the friend
            // drops out of the list.
            case 1017:
                if (friendid != null) {
                    KxAppDBUser.newInstance().deleteContactMemberById(friendid);
                    KxAppDBRecordMsg.newInstance().deleteChatRecordById(KxAppConfig.getUserIdByUser(), friendid);
                }
                loadContacts();
                break;
            default:
                break;
        }
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void touchDown() {
        letterImageView.setVisibility(View.VISIBLE);
        letterTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void touchMove(String letter) {
        letterTextView.setText(letter);
        // Letters with no header leave the list where it is; a found header is scrolled to the
        // very top.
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
    public void onItemClick(int position) {
        KxFriend bean = contactList.get(position);
        if (bean != null) {
            // Positions 0 and 1 are the fixed rows added by loadContactList; every other row is
            // opened as a member, with its userid parsed as an integer id.
            if (position <= 1) {
                switch (position) {
                    case 0: {
                        Intent friend = new Intent(getActivity(), NewFriendKListActivity.class);
                        startActivity(friend);
                        break;
                    }
                    case 1: {
                        Intent quan = new Intent(getActivity(), QunChatListActivity.class);
                        startActivity(quan);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                KxMember member = new KxMember();
                member.setMemberid(Integer.parseInt(bean.getUserid()));
                member.setHeadurl(bean.getHeadurl());
                member.setNickname(bean.getNickname());
                Intent intent = new Intent(activity, ContactMemberInfoActivity.class);
                // The member is passed in its string form under the "recentperson_url" extra.
                intent.putExtra("recentperson_url", member.toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemDeleteClick(int position) {
        final KxFriend bean = contactList.get(position);
        // The fixed rows cannot be deleted. friendid is set only once the deletion is confirmed.
        if (bean != null && position > 1) {
            final AlertDialogBase alertDialogBase = new AlertDialogBase(activity);
            alertDialogBase.setMessage("是否删除该好友？");
            alertDialogBase.setTitle(R.string.dialog_text_title);
            alertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogBase.dismiss();
                            friendid = bean.getUserid();
                            // Only the request is sent here; local data is removed later in
                            // DealData when reply 1017 arrives.
                            KxRequestDataBase.sendDataByDeleteContactMember(KxAppConfig.getUserIdByUser(), bean.getUserid());
                        }
                    });
            alertDialogBase.addNegativeButton(getString(R.string.dialog_text_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogBase.dismiss();
                        }
                    });
            // Not cancelable, so the dialog closes only through one of its two buttons.
            alertDialogBase.setCancelable(false);
            alertDialogBase.show();
        }
    }

    @Override
    public void OnItemReSendMsgClick(int position) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The inherited isVisiable flag is set when the fragment is shown and is not cleared
            // here when it is hidden.
            isVisiable = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the host activity to sync contacts.
        activity.onSyncContact();
    }
}
