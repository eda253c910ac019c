/*
 * Contact picker for starting a chat, turning a single chat into a group, or inviting people to a
 * team, chosen by the "talkinfo_url" mode. loadContacts reads the local contacts, drops the user's
 * own entry and, in modes other than 0, the ids passed in. sortIndex and sortList then build one
 * list of letter header rows and contacts in pinyin order, and titleIndexMap records each header's
 * position for the letter bar. Submitting either opens a one-to-one chat or sends a create-group
 * or invite request. The replies with command IDs 2006 and 2011 in DealData open the group chat or
 * return RESULT_OK and finish.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briribex.common.conn.Response;
import com.briribex.common.util.ScreenUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxGroup;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.im.talk.GroupTalkActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMContactAdapter;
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
 * 添加群成员的界面
 */
public class AddQunChatActivity extends BaseActivity implements
        IAdapterListener, LetterListView.OnTouchingLetterChangedListener {

    private LetterListView applyareaLetter;
    private ListView applyareaListview;
    private ImageView applyareaShowImage;
    private TextView applyareaShowText;
    private IMContactAdapter contactAdapter;
    private Button rightBtn;

    //分组标题展示
    private Map<String, Integer> titleIndexMap = new HashMap<String, Integer>();
    /**
     * The letters the index bar can report; loadContactList looks up a header position for each
     * one.
     */
    private String[] indexStr = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    //全部数据
    private List<KxFriend> applyFriendList = new ArrayList<KxFriend>();
    //首字母分组后的数据
    private List<KxFriend> applyNewFriendList = new ArrayList<KxFriend>();
    //搜索数据
    private List<KxFriend> applySearchFriendList = new ArrayList<KxFriend>();
    //邀请用户的标识位
    private int infotype = -1;
    /**
     * Used only by the invite request.
     */
    private String teamid;
    /**
     * Ids from the "talkinfo_idlist_url" extra. In modes other than 0 they are hidden from the
     * picker, and in mode 1 a single id is added to the new group's members.
     */
    private List<Integer> idList = new ArrayList<Integer>();
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both the layout's rightSubmit button and the title's submit button use this
            // listener.
            switch (v.getId()) {
                case R.id.rightSubmit:
                    //邀请好友聊天
                    if (infotype == 2) {
                        sendInvitorData();
                    } else if (infotype == 0) {
                        sendQunCreateData();
                    } else if (infotype == 1) {
                        sendSingelTalkToGroup();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_addqunchat;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {

        initView();

    }

    private void initView() {

        // A missing extra gives mode 0.
        infotype = getIntent().getIntExtra("talkinfo_url", 0);//  0:发起聊天  1:单聊转群聊  2:邀请入群
        String str = getIntent().getStringExtra("talkinfo_idlist_url");
        teamid = getIntent().getStringExtra("talkinfo_teamid_url");

        if (str != null) {
            idList.clear();
            // The extra is a JSON integer array such as "[12,15]".
            idList.addAll(JSON.parseArray(str, Integer.class));
        }
        applyareaLetter = (LetterListView) findViewById(R.id.indexletterlistview);
        applyareaListview = (ListView) findViewById(R.id.contact_listview);
        applyareaShowImage = (ImageView) findViewById(R.id.indexbgchar);
        applyareaShowText = (TextView) findViewById(R.id.indexletterwhat);
        rightBtn = (Button) findViewById(R.id.rightSubmit);


        applyareaLetter.setOnTouchingLetterChangedListener(this);
        contactAdapter = new IMContactAdapter(this, applyNewFriendList, this);
        contactAdapter.setVisiable(true);
        applyareaListview.setAdapter(contactAdapter);
        rightBtn.setOnClickListener(onClick);
        loadContacts();
    }

    private void sendSingelTalkToGroup() {
        //创建群组
        int size = contactAdapter.getFriendlist().size();
        if (size == 0) {
            ToastUtil.showToast(this, "请至少选择1位好友");
        } else {

            // Members are the selected ids, then the one id in idList if it holds exactly one,
            // then the current user. For example, selected 7 and 9, idList [3] and user 1 give
            // "7,9,3,1".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                String friendid = contactAdapter.getFriendlist().get(i);
                sb.append(friendid).append(",");
            }
            if (idList.size() == 1) {
                sb.append(idList.get(0)).append(",");
            }
            sb.append(KxAppConfig.getUserIdByUser());
            showProgress(null);
            KxRequestDataBase.sendDataByGroupCreate(KxAppConfig.getUserIdByUser(), sb.toString());
        }
    }

    /**
     * 发送邀请的请求
     */
    private void sendInvitorData() {
        int size = contactAdapter.getFriendlist().size();
        if (size == 0) {
            ToastUtil.showToast(this, "请至少选择1位好友");
        } else {

            // The selected ids are joined without a trailing comma, such as "7,9". The current
            // user is not included, and teamid names the target team.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                String friendid = contactAdapter.getFriendlist().get(i);
                if (i == size - 1) {
                    sb.append(friendid);
                } else {
                    sb.append(friendid).append(",");
                }
            }
            showProgress(null);
            KxRequestDataBase.sendDataByInvitorPerson(KxAppConfig.getUserIdByUser(), sb.toString(), teamid);
        }
    }

    /**
     * 创建群创建的请求
     */
    private void sendQunCreateData() {
        //创建群组
        int size = contactAdapter.getFriendlist().size();
        if (size == 0) {
            ToastUtil.showToast(this, "请至少选择1位好友");
        } else {
            // A single pick creates no group; it opens a one-to-one chat with that friend, looked
            // up through the adapter's id-to-friend map. If the map has no entry, the screen stays
            // open with a failure toast.
            if (size == 1) {
                String friendid = contactAdapter.getFriendlist().get(0);
                Map<String, KxFriend> map = contactAdapter.getFriendName();
                KxFriend bean = map.get(friendid);
                KxIMToUserBean p = new KxIMToUserBean();
                if (bean != null) {
                    p.setNickname(bean.getNickname());
                    p.setUserid(bean.getUserid());
                    p.setHeadurl(bean.getHeadurl());
                    p.setMsgtype(String.valueOf(1));
                    Intent detail = new Intent();
                    detail.setClass(this, NormalTalkActivity.class);
                    detail.putExtra("recentperson_url", p.toString());
                    startActivity(detail);

                    finish();
                } else {
                    ToastUtil.showToast(this, "发起聊天失败");
                }

            } else {
                // Two or more picks create a group from the picks plus the current user, such as
                // "7,9,1".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    String friendid = contactAdapter.getFriendlist().get(i);
                    sb.append(friendid).append(",");
                }
                sb.append(KxAppConfig.getUserIdByUser());

                showProgress(null);
                KxRequestDataBase.sendDataByGroupCreate(KxAppConfig.getUserIdByUser(), sb.toString());
            }
        }

    }

    private void loadContacts() {
        List<KxFriend> friends = KxAppDBUser.newInstance().getConatacts(KxAppConfig.getUserIdByUser());
        List<KxFriend> list = new ArrayList<KxFriend>();
        //验证通讯录中的数据
        for (int i = 0; i < friends.size(); i++) {
            KxFriend bean = friends.get(i);
            String headurl = bean.getHeadurl();
            String nickname = bean.getNickname();
            String friendid = bean.getFriendid();
            //判断该好友是不是自己
            String userid = KxAppConfig.getUserIdByUser();
            // The user's own entry is left out of the picker.
            if(userid.equals(friendid)){
                continue;
            }
            String mobilekey = bean.getDisplayorder();
            // A contact with no nickname is shown under its displayorder value.
            if (StringUtil.isEmpty(nickname)) {
                nickname = mobilekey;
            }
            //邀请好友和进群的标志位
            if (infotype != 0) {
                // In this mode, each friend id must parse as an integer; a non-numeric id makes
                // parseInt throw.
                if (!idList.contains(Integer.parseInt(friendid))) {
                    KxFriend con = new KxFriend();
                    con.setHeadurl(headurl);
                    con.setNickname(nickname);
                    // The copy stores the friend id as its userid, which is what the adapter's
                    // selection and sortList use.
                    con.setUserid(friendid);
                    list.add(con);
                }
            } else {
                KxFriend con = new KxFriend();
                con.setHeadurl(headurl);
                con.setNickname(nickname);
                con.setUserid(friendid);
                list.add(con);
            }
        }
        loadContactList(list);
    }

    /**
     * 清洗全拼数据
     */
    private String[] sortIndex(List<KxFriend> friends) {
        // Collects the distinct head letters of each non-empty nickname's first character. The
        // TreeSet sorts them and drops duplicates.
        TreeSet<String> sortedIndex = new TreeSet<String>();
        for (KxFriend friend : friends) {
            if (!StringUtil.isEmpty(friend.getNickname())) {
                String firstname = friend.getNickname().substring(0, 1);
                sortedIndex.add(StringUtil.getPinYinHeadChar(firstname));
            }
        }
        // The result holds one entry per head letter plus one pinyin per contact.
        String[] names = new String[friends.size() + sortedIndex.size()];
        int i = 0;
        for (String index : sortedIndex) {
            names[i] = index;
            i++;
        }
        String[] pinYinNames = new String[friends.size()];
        for (int j = 0; j < friends.size(); j++) {
            String firstname = friends.get(j).getNickname().toString();
            // Each contact's full pinyin is written back into its displayorder, which sortList
            // later matches against.
            friends.get(j).setDisplayorder(StringUtil.getPingYin(firstname));
            pinYinNames[j] = StringUtil.getPingYin(firstname);
        }
        System.arraycopy(pinYinNames, 0, names, sortedIndex.size(), pinYinNames.length);
        // The head letters sit first in the array, and object sorting in Arrays is stable, so a
        // header stays ahead of any pinyin that compares equal ignoring case. For example, if the
        // head letters are "L" and "Z" and the pinyins "lisi" and "zhangsan", the result is
        // "L","lisi","Z","zhangsan".
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /**
     * 数据分组
     */
    private void sortList(String[] allNames) {

        // Contacts that share a pinyin are all added the first time it is seen.
        Set<String> added = new HashSet<String>();
        for (int i = 0; i < allNames.length; i++) {
            KxFriend friend = new KxFriend();
            // A header row carries only its letter: a one-character entry that is its own head
            // letter ("A", "#") and sorts first among equal entries. Every other entry, a
            // one-character pinyin such as "a" included, is matched to contacts by its pinyin.
            if (allNames[i].length() != 1 || !allNames[i].equals(StringUtil.getPinYinHeadChar(allNames[i]))
                    || (i > 0 && allNames[i].equalsIgnoreCase(allNames[i - 1]))) {
                if (!added.add(allNames[i])) {
                    continue;
                }
                // Every contact whose displayorder equals this pinyin is copied into the display
                // list, so namesakes appear together.
                for (int j = 0; j < applyFriendList.size(); j++) {
                    if (allNames[i].equals(applyFriendList.get(j).getDisplayorder())) {
                        friend = new KxFriend();
                        friend.setUserid(applyFriendList.get(j).getUserid());
                        friend.setNickname(applyFriendList.get(j).getNickname());
                        friend.setHeadurl(applyFriendList.get(j).getHeadurl());
                        applyNewFriendList.add(friend);
                    }
                }
            } else {
                // A header row has only a nickname, the letter itself, and no userid.
                friend.setNickname(allNames[i]);
                applyNewFriendList.add(friend);
            }
        }
        // The search list starts as a copy of the full grouped list.
        applySearchFriendList.clear();
        applySearchFriendList.addAll(applyNewFriendList);
    }

    private void loadContactList(List<KxFriend> contacts) {
        // With no contacts, nothing is rebuilt, so the adapter's list and titleIndexMap stay as
        // they were.
        if (contacts != null && contacts.size() > 0) {
            applyFriendList.clear();
            applyFriendList.addAll(contacts);
            // sortIndex must run before sortList because it writes the displayorder values that
            // sortList matches on.
            String[] allNames = sortIndex(applyFriendList);
            // sortList only appends, so the list is cleared first.
            applyNewFriendList.clear();
            sortList(allNames);
            titleIndexMap = new HashMap<String, Integer>();
            for (int j = 0; j < indexStr.length; j++) {
                for (int i = 0; i < applyNewFriendList.size(); i++) {
                    // Header rows have no userid and use the letter as their nickname, so this finds
                    // each section's position.
                    if (applyNewFriendList.get(i).getUserid() == null && applyNewFriendList.get(i).getNickname().equals(indexStr[j])) {
                        titleIndexMap.put(indexStr[j], i);
                    }
                }
            }

            // The adapter was built over applyNewFriendList, so the refilled list only needs a
            // notify.
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title submit button may be absent; when present, it gets the same handler as
        // rightSubmit.
        if (btnTitleRightSubmit != null) {
            btnTitleRightSubmit.setText(R.string.ok);
            btnTitleRightSubmit.setVisibility(View.VISIBLE);
            btnTitleRightSubmit.setOnClickListener(onClick);
        }
    }

    @Override
    public String setTitle() {
        return "选择联系人";
    }

    @Override
    public void DealData(Response entity) {
        switch (entity.getCommandID()) {
            case 2006:
                //去聊天页面
                KxGroup tmpData = entity.getObjectWhitKey("data", KxGroup.class);
                if (tmpData != null) {
                    KxIMToUserBean p = new KxIMToUserBean();
                    p.setNickname(tmpData.getTeamname());
                    p.setUserid(tmpData.getTeamid());
                    p.setHeadurl(tmpData.getHeadurl());
                    p.setMsgtype(String.valueOf(2));
                    if (infotype == 0) {//创建群组
                        Intent group = new Intent(this, GroupTalkActivity.class);
                        group.putExtra("recentgroup_url", p.toString());
                        startActivity(group);
                        finish();
                    } else if (infotype == 1) {  //加人处理了
                        Intent add = new Intent();
                        add.putExtra("recentgroup_url", p.toString());
                        setResult(RESULT_OK, add);
                        finish();
                    }
                }
                break;
            case 2011:

                // The 2011 reply returns RESULT_OK with no extras and closes the picker.
                Intent group = new Intent();
                setResult(RESULT_OK, group);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void touchDown() {
        applyareaShowImage.setVisibility(View.VISIBLE);
        applyareaShowText.setVisibility(View.VISIBLE);
    }

    @Override
    public void touchMove(String letter) {
        applyareaShowText.setText(letter);
        // Letters with no header in the list have no entry, so the list does not move for them.
        Integer index = titleIndexMap.get(letter);
        if (index != null) {
            applyareaListview.setSelectionFromTop(index, 0);
        }

    }

    @Override
    public void touchUp() {
        applyareaShowImage.setVisibility(View.INVISIBLE);
        applyareaShowText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        // The position is not used; the label and width follow the adapter's selection count.
        // Counts 1 to 9 get 60dp, 10 and up 65dp, and 0 restores the plain label at 40dp, with the
        // height held at its current value.
        int size = contactAdapter.getFriendlist().size();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnTitleRightSubmit.getLayoutParams();
        lp.height = btnTitleRightSubmit.getHeight();
        if (size > 0) {
            btnTitleRightSubmit.setText(getString(R.string.ok_, size));
            if (size < 10) {
                lp.width = ScreenUtil.dip2px(60);
            } else {
                lp.width = ScreenUtil.dip2px(65);
            }
            btnTitleRightSubmit.setLayoutParams(lp);
        } else {
            btnTitleRightSubmit.setText(R.string.ok);
            lp.width = ScreenUtil.dip2px(40);
            btnTitleRightSubmit.setLayoutParams(lp);
        }

    }

    @Override
    public void onItemDeleteClick(int position) {

    }

    @Override
    public void OnItemReSendMsgClick(int position) {

    }

}
