/*
 * Exercises the group screens against the ImScreens servers: the contact picker, contact lists
 * under letter headers, the group list, the chat info screen and the member list. Most group tests
 * first make a group through the picker with myGroup. They then pass its id to info, which opens
 * NormalTalkInfoActivity; the tests use msgtype "1" for a chat with one person and "2" for a
 * group. A child screen is driven by replaying the intent its parent started, and its result is
 * fed back with receiveResult. Effects on other members are checked by reading command frames from
 * Peer sockets.
 */
package com.galnerio.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxIMToUserBean;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.data.localdata.KxAppConfig;
import com.galnerio.R;
import com.galnerio.activity.im.talk.GroupTalkActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Contact picker, group list, chat info, the member list and renaming a group. */
public class GroupScreensTest extends ImScreens {

    /** Ticks picker rows (0 is the "X" header, 1 小刚, 2 小红) and submits. */
    private static void pick(Activity picker, int... rows) {
        // The letter header is an adapter item, not a ListView header view, so row and rows count
        // it: index 0 is the header.
        for (int i : rows) {
            row(root(picker), R.id.contact_listview, i).findViewById(R.id.item_contact_text_layout).performClick();
        }
        // With one contact ticked, the chat intent is there right after this click; with two,
        // callers wait for the picker to finish before reading the group intent.
        picker.findViewById(R.id.rightSubmit).performClick();
    }

    /**
     * Chat targets travel as a KxIMToUserBean in JSON form, under recentperson_url for a person or
     * recentgroup_url for a group; this parses one back.
     */
    private static KxIMToUserBean target(Intent open, String key) {
        return JSON.parseObject(open.getStringExtra(key), KxIMToUserBean.class);
    }

    /** A group of me, 小刚 and 小红 made with the picker; its id. */
    private String myGroup() throws Exception {
        AddQunChatActivity picker = show(AddQunChatActivity.class, new Intent());
        pick(picker, 1, 2);
        // The picker finishes only after the group exists, so the intent is read after this wait,
        // and its target's userid is the new group's id.
        until(() -> picker.isFinishing());
        Intent open = started(picker);
        assertEquals(GroupTalkActivity.class.getName(), open.getComponent().getClassName());
        return target(open, "recentgroup_url").getUserid();
    }

    /**
     * Builds the chat-info screen's intent from a KxIMToUserBean with only the id, the nickname
     * and msgtype set.
     */
    private NormalTalkInfoActivity info(String id, String name, String msgtype) {
        KxIMToUserBean to = new KxIMToUserBean();
        to.setUserid(id);
        to.setNickname(name);
        to.setMsgtype(msgtype);
        return show(NormalTalkInfoActivity.class, new Intent().putExtra("recentperson_url", to.toString()));
    }

    @Test
    public void contactPickerStartsAChatWithOneAndAGroupWithTwo() throws Exception {
        AddQunChatActivity picker = show(AddQunChatActivity.class, new Intent());
        // Three rows: the X header, 小刚 and 小红. Ticking index 2 alone opens a one-to-one chat with
        // 10002.
        assertEquals(3, rows(root(picker), R.id.contact_listview));
        pick(picker, 2);
        Intent chat = started(picker);
        assertEquals(NormalTalkActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", target(chat, "recentperson_url").getUserid());
        // A new picker then creates a group, whose id must not be empty.
        assertTrue(myGroup().length() > 0);
    }

    /** A contact list's rows: a contact as name:id, a header as [letter]. */
    private static String contacts(Activity picker) {
        ListAdapter list = ((ListView) picker.findViewById(R.id.contact_listview)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            KxFriend f = (KxFriend) list.getItem(i);
            // isEnabled separates the two kinds of row. Enabled rows are contacts; disabled rows
            // are letter headers whose nickname holds the letter. For example, the header A
            // followed by contact 阿 10007 gives " [A] 阿:10007".
            rows.append(list.isEnabled(i) ? " " + f.getNickname() + ":" + f.getUserid() : " [" + f.getNickname() + "]");
        }
        return rows.toString();
    }

    @Test
    public void contactPickersListEachContactOnceUnderItsLetter() throws Exception {
        String[][] added = {{"10005", "晓红"}, {"10006", "B"}, {"10007", "阿"}}; // 晓红 reads as 小红, 阿 as "a"
        for (String[] c : added) {
            KxFriend f = new KxFriend();
            f.setFriendid(c[0]);
            f.setNickname(c[1]);
            f.setIsfriend("1");
            KxAppDBUser.newInstance().addContact(f);
        }
        // Both pickers must list the same rows: headers in the order A, B, X, and each of the five
        // contacts exactly once.
        String rows = " [A] 阿:10007 [B] B:10006 [X] 小刚:10003 晓红:10005 小红:10002";
        assertEquals(rows, contacts(show(AddQunChatActivity.class, new Intent())));
        assertEquals(rows, contacts(show(BCardActivity.class, new Intent())));
    }

    @Test
    public void groupListShowsMyGroupsAndOpensOne() throws Exception {
        Peer red = peer("13800000002");
        // 小红 makes a group of 10001 and 10002 with a 2006 frame. The reply's teamid is the id that
        // the list row must open.
        red.send(2006, "userid", "10002", "memberids", "10001,10002");
        String team = red.next(2006).getString("teamid");
        QunChatListActivity list = show(QunChatListActivity.class, new Intent());
        until(() -> rows(root(list), R.id.listview) == 1);
        // The frame gave no team name, and the row's groupname shows the members' nicknames joined
        // by 、, here 小红、小明.
        assertEquals("1个群聊", text(root(list), R.id.count));
        assertEquals("小红、小明", text(row(root(list), R.id.listview, 0), R.id.groupname));
        row(root(list), R.id.listview, 0).findViewById(R.id.group).performClick();
        assertEquals(team, target(started(list), "recentgroup_url").getUserid());
        list.findViewById(R.id.rightBtn).performClick();
        assertEquals(AddQunChatActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void groupInfoShowsMembersRenamesMutesAndDissolves() throws Exception {
        Peer gang = peer("13800000003");
        String team = myGroup();
        NormalTalkInfoActivity info = info(team, "群", "2");
        until(() -> rows(root(info), R.id.gridview) == 4); // three members and the add tile
        // With three members the count reads 全部群成员(3). The logout button reads 解散群 on this group,
        // which ME created; on 小红's group in a later test, the same button quits.
        assertEquals("全部群成员(3)", text(root(info), R.id.count));
        assertEquals("解散群", text(root(info), R.id.logout));

        // Renaming follows the replay-and-receiveResult pattern. The new name must both show on
        // the info screen and reach 小刚 as teamname in a 2016 frame.
        info.findViewById(R.id.namelayout).performClick();
        Intent rename = shadowOf(info).getNextStartedActivity();
        MofidyGroupNameActivity names = show(MofidyGroupNameActivity.class, new Intent(rename));
        ((EditText) names.findViewById(R.id.groupname)).setText("周末");
        names.findViewById(R.id.rightBtn).performClick();
        until(() -> names.isFinishing());
        shadowOf(info).receiveResult(rename, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        assertEquals("周末", text(root(info), R.id.groupname));
        assertEquals("周末", gang.next(2016).getString("teamname"));

        info.findViewById(R.id.pingbilayout).performClick();
        // The mute switch stores 1 in KxAppConfig under noticegroup_kx followed by the team id; it
        // is read back with a default of 0.
        assertEquals(1, KxAppConfig.get("noticegroup_kx" + team, 0));

        info.findViewById(R.id.logout).performClick();
        // Dissolving needs the confirm dialog. Success shows the toast 解散群成功, and 小刚 gets a 2019
        // frame naming the team.
        ok();
        until(() -> "解散群成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(team, gang.next(2019).getString("teamid"));
    }

    @Test
    public void chatInfoTurnsAChatIntoAGroupAndAMemberQuitsAGroup() throws Exception {
        NormalTalkInfoActivity info = info("10002", "小红", "1");
        // A one-to-one chat's grid holds 小红 and the add tile. The add tile is index 1, and it
        // starts the picker with talkinfo_url 1.
        assertEquals(2, rows(root(info), R.id.gridview));
        row(root(info), R.id.gridview, 1).findViewById(R.id.layout).performClick();
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(1, add.getIntExtra("talkinfo_url", -1));
        AddQunChatActivity picker = show(AddQunChatActivity.class, new Intent(add));
        assertEquals(2, rows(root(picker), R.id.contact_listview)); // 小红 is in the chat already
        pick(picker, 1);
        until(() -> picker.isFinishing());
        shadowOf(info).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Once the picker's result is fed back, the info screen opens a group chat named by
        // joining the three nicknames with 、, starting with ME's 小明.
        assertEquals("小明、小刚、小红", target(started(info), "recentgroup_url").getNickname());

        Peer red = peer("13800000002");
        // 小红 creates a group that includes ME, so ME is a member but not the creator.
        red.send(2006, "userid", "10002", "memberids", "10001,10002");
        String team = red.next(2006).getString("teamid");
        NormalTalkInfoActivity theirs = info(team, "小红的群", "2");
        // Two members and the add tile.
        until(() -> rows(root(theirs), R.id.gridview) == 3);
        theirs.findViewById(R.id.logout).performClick();
        ok();
        // For a member, logout quits: the screen finishes with islogout true in its result, and 小红
        // receives a 2016 frame naming the team.
        until(() -> theirs.isFinishing());
        assertTrue(shadowOf(theirs).getResultIntent().getBooleanExtra("islogout", false));
        assertEquals(team, red.next(2016).getString("teamid"));
    }

    @Test
    public void memberListInvitesAMemberAndRemovesOne() throws Exception {
        Peer gang = peer("13800000003");
        String team = myGroup();
        // 小刚 sends a 2013 frame for the team and waits for its reply. Afterwards the info grid is
        // expected to hold three cells, one fewer than for a fresh group.
        gang.send(2013, "teamid", team, "userid", "10003");
        gang.next(2013);
        TalkInfoListActivity members = members(team, 3);
        assertEquals(View.VISIBLE, members.findViewById(R.id.rightBtn).getVisibility());
        members.findViewById(R.id.rightBtn).performClick();
        Intent add = shadowOf(members).getNextStartedActivity();
        // rightBtn on the member list starts the picker with talkinfo_url 2, whereas a one-to-one
        // chat's info screen passes 1.
        assertEquals(2, add.getIntExtra("talkinfo_url", -1));
        AddQunChatActivity picker = show(AddQunChatActivity.class, new Intent(add));
        assertEquals(2, rows(root(picker), R.id.contact_listview)); // only 小刚 is not in it
        pick(picker, 1);
        until(() -> picker.isFinishing());
        // Inviting sends 小刚 a 2010 frame for the team. Feeding the picker's result back to the
        // member list makes it finish.
        assertEquals(team, gang.next(2010).getString("teamid"));
        shadowOf(members).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(members.isFinishing());

        // After the invite the grid has four cells again, and 小刚 is row index 2 of the member
        // list.
        TalkInfoListActivity again = members(team, 4);
        View gangRow = row(root(again), R.id.listview, 2);
        assertEquals("小刚", text(gangRow, R.id.name));
        gangRow.findViewById(R.id.item_contact_rightback_view_delete).performClick();
        // Removing him needs the confirm dialog. It leaves two rows and sends 小刚 a 2017 frame
        // naming the team.
        ok();
        until(() -> rows(root(again), R.id.listview) == 2);
        assertEquals(team, gang.next(2017).getString("teamid"));
    }

    /** The member list reached from the group's info screen once its grid has `cells` cells. */
    private TalkInfoListActivity members(String team, int cells) throws Exception {
        NormalTalkInfoActivity info = info(team, "群", "2");
        // Waiting for the expected cell count first means the screen has loaded the members before
        // the count label is clicked to open the list; next also asserts the started screen's
        // class.
        until(() -> rows(root(info), R.id.gridview) == cells);
        info.findViewById(R.id.count).performClick();
        return next(info, TalkInfoListActivity.class);
    }
}
