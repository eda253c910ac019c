/*
 * Shows the recent-conversation list from the local message database, with a separate
 * system-message row above it. onCreate binds the adapter to the shared `data` list and sends an
 * offline-message request. Server replies reach DealData, which, by command ID, reloads the list
 * from the database, deletes the chat records of groups whose status is 0 or 1 and then reloads,
 * or refreshes only the system row. loadRecordFriend refills `data` in place, so the adapter,
 * which holds the same list object, only needs notifyDataSetChanged. Tapping a row opens a
 * one-to-one or group chat, and a confirmed delete removes both the database record and the row.
 */
package com.galnerio.activity.home.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briribex.common.conn.JsonTools;
import com.briribex.common.conn.Response;
import com.briribex.common.notification.EcNoticeManager;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.TimeUtil;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxGroupList;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.bean.KxRecordFriend;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseFragment;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.activity.im.PPSystemListActivity;
import com.galnerio.activity.im.talk.GroupTalkActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMRecentAdapter;
import com.galnerio.ui.widget.AlertDialogBase;

import java.util.ArrayList;
import java.util.List;

public class IMRecentTalkFragment extends BaseFragment implements IAdapterListener {

    private EcSlideTListView listview;
    private IMRecentAdapter homeadapter;
    /**
     * The adapter is built over this same list object, so it is changed in place with
     * clear/addAll/remove. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<KxRecordFriend> data = new ArrayList<KxRecordFriend>();

    /**
     * setUserVisibleHint sets this to false after it has loaded the list, so the next onResume
     * skips one reload. onResume then sets it back to true.
     */
    private boolean switchOrReturn = true;
    /**
     * Views of the system-message row, filled by loadSystemInfo rather than by the adapter.
     */
    private RelativeLayout systemlayout;
    private ImageView systemicon;
    private TextView systemdate, systemcontent;
    private TextView systemcount;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_recent;
    }


    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        listview = (EcSlideTListView) findViewById(R.id.listview);
        // The fragment passes itself as the IAdapterListener, so row taps and delete taps come
        // back to onItemClick and onItemDeleteClick.
        homeadapter = new IMRecentAdapter(activity, data, this);
        listview.setAdapter(homeadapter);

        systemlayout = (RelativeLayout) findViewById(R.id.layout);
        systemicon = (ImageView) findViewById(R.id.image);
        systemcontent = (TextView) findViewById(R.id.content);
        systemdate = (TextView) findViewById(R.id.date);
        systemcount = (TextView) findViewById(R.id.count);

        systemlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //系统消息
                Intent sys = new Intent(activity, PPSystemListActivity.class);
                startActivity(sys);

                // The system conversation's id is kept in config under "systeminfo", and the same
                // id keys its notification, so opening the list clears that notification.
                String id = KxAppConfig.get("systeminfo");
                EcNoticeManager.newInstance(activity).cancelNotice(id);
            }
        });

        // The list is not read here; it fills when a reply arrives in DealData, or from onResume
        // or setUserVisibleHint.
        loadOfflineMSg();
    }


    /**
     * 颁发离线请求
     */
    private void loadOfflineMSg() {
        String userid = KxAppConfig.getUserIdByUser();
        KxRequestDataBase.sendDataByLoadOfflineMsg(userid);
    }

    @Override
    public void DealData(Response entity) {
        switch (entity.getCommandID()) {
            case 1015:
            case 2001:
            case 2003:
            case 2013:
            case 2017:
            case 2019:
            case 4003:
            case 1025:

                // Each of these command IDs only causes a fresh read of the list from the
                // database.
                loadRecordFriend();
                break;
            case 2007:
                //删除状态为0或1的群组的聊天记录
                Object obj = entity.getValueForMapWithKey("data", "list");
                List<KxGroupList> tmpData = JsonTools.getBeanList(JsonTools.getJsonString(obj), KxGroupList.class);
                if (tmpData != null && tmpData.size() > 0) {
                    String userid = KxAppConfig.getUserIdByUser();
                    String groupList = "";
                    for (KxGroupList templist : tmpData) {
                        // Only groups with status "0" or "1" are kept. For example, team 12
                        // (status 0), team 15 (status 2) and team 18 (status 1) build "12,18,",
                        // which is trimmed to "12,18" before the delete.
                        if (!templist.getStatus().equals("0") && !templist.getStatus().equals("1")) {
                            continue;
                        }
                        groupList = groupList + templist.getTeamid() + ",";
                    }
                    // If no group qualified, groupList is still empty, so no delete runs, but the
                    // list is still reloaded.
                    if (groupList.endsWith(",")) {
                        groupList = groupList.substring(0, groupList.length() - 1);
                        KxAppDBRecordMsg.newInstance().deleteGroupChatRecordById(userid, groupList);
                    }
                    // The reload happens only when the reply's group list is non-empty; an empty
                    // or missing list leaves the screen unchanged.
                    loadRecordFriend();
                }
                break;

            case 2026:
                loadSystemInfo();
                break;


            default:
                break;
        }
    }


    /**
     * 系统消息
     */
    private void loadSystemInfo() {

        String userid = KxAppConfig.getUserIdByUser();
        String friendid = KxAppConfig.get("systeminfo");

        // The system conversation is read as an ordinary record under the configured id. With 3
        // unread messages the row reads "您有3条未读消息"; with none it reads "暂无最新消息".
        KxRecordFriend friend = KxAppDBRecordMsg.newInstance().queryFriendByID(userid, friendid);
        if (friend != null) {
            String strDate = TimeUtil.getDateTimeStringForChat(friend.getTimeline());
            if (friend.getMsgunread() > 0) {
                systemcontent.setText("您有" + friend.getMsgunread() + "条未读消息");
            } else {
                systemcontent.setText("暂无最新消息");
            }
            systemdate.setText(strDate);

        } else {
            // With no stored record, the date shows the current time instead of a message time.
            String strDate = TimeUtil.getDateTimeStringForChat(System.currentTimeMillis());
            String strcontent = "暂无最新消息";
            systemcontent.setText(strcontent);
            systemdate.setText(strDate);
        }

    }


    /**
     * 获取数据库的数据
     */
    private void loadRecordFriend() {
        // Without a logged-in user id, the list is emptied instead of queried.
        if (StringUtil.isEmpty(KxAppConfig.getUserIdByUser())) {
            if (homeadapter != null) {
                data.clear();
                homeadapter.notifyDataSetChanged();
            }
        } else {
            String sysid = KxAppConfig.get("systeminfo");
            // The system conversation is left out of this list because it has its own row.
            List<KxRecordFriend> recordFriends = KxAppDBRecordMsg.newInstance().getRecordFriendListWithoutFriendId(KxAppConfig.getUserIdByUser(), sysid);

            // homeadapter is set only in onCreate, so a call that comes earlier returns without
            // touching the list.
            if (data == null || homeadapter == null) {
                return;
            }
            data.clear();
            data.addAll(recordFriends);
            homeadapter.notifyDataSetChanged();
            // The system row is refreshed each time the list is reloaded.
            loadSystemInfo();
        }


    }


    @Override
    public void onReceive(int action, int resultCode, Object data) {
        super.onReceive(action, resultCode, data);
        // Actions 1 and 1000 empty the list, and 1001 requests the group list and reloads from the
        // database. Other actions are left to the base class.
        if (action == 1 || action == 1000) {
            if (homeadapter != null) {
                this.data.clear();
                homeadapter.notifyDataSetChanged();
            }
        } else if (action == 1001) {
            getGroupListRequest();
            loadRecordFriend();
        }
    }


    /**
     * 请求群组列表
     */
    public void getGroupListRequest() {
        KxRequestDataBase.sendDataByGroupList(KxAppConfig.getUserIdByUser());
    }


    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void cacheTask(Response response) {

    }


    @Override
    public void onItemClick(int position) {
        // The clicked record is copied into a KxIMToUserBean whose toString() is passed as the
        // extra. A msgtype of 1 opens NormalTalkActivity under "recentperson_url", and 2 opens
        // GroupTalkActivity under "recentgroup_url".
        KxRecordFriend bean = data.get(position);
        if (bean == null) {
            return;
        }

        KxIMToUserBean p = new KxIMToUserBean();
        Intent detail = new Intent();

        p.setNickname(data.get(position).getNickname());
        p.setUserid(data.get(position).getFriendid());
        p.setHeadurl(data.get(position).getHeadurl());
        p.setMsgtype(String.valueOf(data.get(position).getMsgtype()));

        String msgType = String.valueOf(data.get(position).getMsgtype());
        if ("1".equals(msgType)) {
            detail.setClass(activity, NormalTalkActivity.class);
            detail.putExtra("recentperson_url", p.toString());
        } else if ("2".equals(msgType)) {
            detail.setClass(activity, GroupTalkActivity.class);
            detail.putExtra("recentgroup_url", p.toString());
        }
        //通知取消
        EcNoticeManager.newInstance(activity).cancelNotice(p.getUserid());
        startActivity(detail);

    }

    @Override
    public void onItemDeleteClick(final int position) {
        // The item is captured now and removed from the list after the user confirms.
        final KxRecordFriend bean = data.get(position);
        if (bean == null) {
            return;
        }
        final AlertDialogBase alertDialogBase = new AlertDialogBase(activity);
        alertDialogBase.setMessage("是否删除该聊天信息?");
        alertDialogBase.setTitle(R.string.dialog_text_title);
        alertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBase.dismiss();
                // On confirm, the database record is deleted first, then MainActivity is notified,
                // then the captured object is removed from the list by identity rather than by
                // index.
                String friendid = bean.getFriendid();
                String userid = KxAppConfig.getUserIdByUser();
                KxAppDBRecordMsg.newInstance().deleteChatRecordById(userid, friendid);
                MainActivity.getInstance().onNotifyMsgUnread(false);
                IMRecentTalkFragment.this.data.remove(bean);
                IMRecentTalkFragment.this.homeadapter.notifyDataSetChanged();
            }
        });
        alertDialogBase.addNegativeButton(getString(R.string.dialog_text_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBase.dismiss();
            }
        });
        // With cancel disabled, the dialog closes only through its two buttons.
        alertDialogBase.setCancelable(false);
        alertDialogBase.show();

    }

    @Override
    public void OnItemReSendMsgClick(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on resume only while the fragment is visible and switchOrReturn has not
        // been cleared by setUserVisibleHint.
        if (isVisible()) {
            if (switchOrReturn) {
                //刷新最近聊天记录
                loadRecordFriend();
            }
        }
        switchOrReturn = true;
        // onSyncContact runs on every resume, whether or not the list was reloaded.
        if (activity != null) {
            //刷新未读消息的标志
            activity.onSyncContact();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isVisiable comes from BaseFragment; it is cleared after the first load, so later
            // visibility changes do not reload again through this path.
            if (isVisiable) {
                loadRecordFriend();
                isVisiable = false;
                switchOrReturn = false;
            }
        }
    }

}
