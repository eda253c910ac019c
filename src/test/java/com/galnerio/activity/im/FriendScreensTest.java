/*
 * Drives the friend screens against the per-test servers that the ImScreens base starts, with the
 * app logged in as member ME. A Peer socket plays the other member. Each test shows an activity,
 * clicks its views, then polls with until so that asynchronous replies can reach the UI. Requests
 * the app makes are checked in two ways: by reading the matching command frame from the peer with
 * next, or by reading the ApiServer's recorded form fields. Screens the app opens are checked
 * through the next started Intent. The private helpers type and submit a search, open a profile
 * for a memberid, and read the blacklist switch's drawable.
 */
package com.galnerio.activity.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.briribex.data.bean.KxMember;
import com.galnerio.R;
import com.galnerio.activity.im.talk.NormalTalkActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** New friends, finding a friend, a contact's profile with its remark, and reporting a user. */
public class FriendScreensTest extends ImScreens {

    /**
     * Fills the search field, then presses submit; setText replaces any earlier text, so one
     * screen can be searched more than once.
     */
    private static void search(Activity search, String text) {
        ((EditText) search.findViewById(R.id.username)).setText(text);
        search.findViewById(R.id.rightSubmit).performClick();
    }

    /**
     * Opens a profile the way the app does, passing a serialized KxMember under recentperson_url.
     * Only memberid is set, so callers wait for the nickname to appear instead of reading it at
     * once.
     */
    private ContactMemberInfoActivity profile(int memberid) {
        KxMember m = new KxMember();
        m.setMemberid(memberid);
        return show(ContactMemberInfoActivity.class, new Intent().putExtra("recentperson_url", m.toString()));
    }

    /**
     * Tells the blacklist state by the resource the checkbox background was created from, as
     * Robolectric records it; callers compare it with check_close and check_open.
     */
    private static int blacklistIcon(Activity profile) {
        return shadowOf(profile.findViewById(R.id.checkbox).getBackground()).getCreatedFromResId();
    }

    @Test
    public void newFriendsAcceptsARequestAndDeletesIt() throws Exception {
        Peer li = peer("13800000004");
        // li sends a 1006 frame naming ME as friendid. Reading li's own 1006 reply before showing
        // the list makes sure the server has handled the frame.
        li.send(1006, "userid", "10004", "friendid", ME);
        li.next(1006);
        NewFriendKListActivity list = show(NewFriendKListActivity.class, new Intent());
        // The list fills asynchronously, so this waits for exactly one row instead of asserting
        // straight away.
        until(() -> rows(root(list), R.id.listview) == 1);
        View asking = row(root(list), R.id.listview, 0);
        assertEquals("小丽", text(asking, R.id.title));
        asking.findViewById(R.id.add).performClick();
        // The add click raises a confirm dialog; after ok presses its button, li receives a 1015
        // frame carrying ME as userid.
        ok();
        assertEquals(ME, li.next(1015).getString("userid"));
        // row rebuilds the view from the adapter on every poll, so the label check sees the
        // adapter's current state rather than a stale view.
        until(() -> "已添加".equals(text(row(root(list), R.id.listview, 0), R.id.add)));

        // Deleting also goes through the confirm dialog, after which the list must empty.
        row(root(list), R.id.listview, 0).findViewById(R.id.item_contact_rightback_view_delete).performClick();
        ok();
        until(() -> rows(root(list), R.id.listview) == 0);
        // started reads the next intent the list started, which here must target the search
        // screen.
        list.findViewById(R.id.rightBtn).performClick();
        assertEquals(SearchFriendActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void searchAsksAStrangerToBeAFriendAndOpensAFriendsChat() throws Exception {
        Peer li = peer("13800000004");
        SearchFriendActivity find = show(SearchFriendActivity.class, new Intent());
        search(find, "13899999999");
        // A number with no member behind it shows failed_layout instead of result rows.
        until(() -> find.findViewById(R.id.failed_layout).getVisibility() == View.VISIBLE);
        search(find, "13800000004");
        until(() -> rows(root(find), R.id.listview) == 1);
        View stranger = row(root(find), R.id.listview, 0);
        // li is not yet a friend, so the status reads 陌生人. Clicking the row and confirming sends
        // li a 1012 frame from ME and finishes the search screen.
        assertEquals("陌生人", text(stranger, R.id.status));
        stranger.findViewById(R.id.layout).performClick();
        ok();
        assertEquals(ME, li.next(1012).getString("userid"));
        until(() -> find.isFinishing());

        // A fresh screen is needed because the first one finished. 13800000002 is already a
        // friend, so its row opens a NormalTalkActivity whose recentperson_url JSON holds userid
        // 10002.
        SearchFriendActivity again = show(SearchFriendActivity.class, new Intent());
        search(again, "13800000002");
        until(() -> rows(root(again), R.id.listview) == 1);
        row(root(again), R.id.listview, 0).findViewById(R.id.layout).performClick();
        Intent chat = started(again);
        assertEquals(NormalTalkActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", JSON.parseObject(chat.getStringExtra("recentperson_url")).getString("userid"));
    }

    @Test
    public void profileEditsTheRemarkBlacklistsAndOpensReportAndChat() throws Exception {
        ContactMemberInfoActivity profile = profile(10002);
        until(() -> "小红".equals(text(root(profile), R.id.user_nickname)));
        // The switch starts off (check_close) for a member who is not blacklisted.
        assertEquals(R.drawable.check_close, blacklistIcon(profile));

        profile.findViewById(R.id.remarklayout).performClick();
        // The remark editor is a separate activity. The intent the profile started is replayed
        // into a shown ModifyRemarkInfoActivity, and its result code and intent are fed back with
        // receiveResult so that the profile shows the new remark.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        ModifyRemarkInfoActivity remark = show(ModifyRemarkInfoActivity.class, new Intent(edit));
        ((EditText) remark.findViewById(R.id.remark)).setText("红红");
        remark.findViewById(R.id.rightBtn).performClick();
        until(() -> remark.isFinishing());
        shadowOf(profile).receiveResult(edit, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("红红", text(root(profile), R.id.user_remark));

        // laheilayout toggles the blacklist after a confirm. A second profile for 10002 must then
        // show both the saved remark and check_open.
        profile.findViewById(R.id.laheilayout).performClick();
        ok();
        ContactMemberInfoActivity reopened = profile(10002); // as the server now has it
        until(() -> "红红".equals(text(root(reopened), R.id.user_remark)) && blacklistIcon(reopened) == R.drawable.check_open);

        profile.findViewById(R.id.jubaolayout).performClick();
        // The report screen gets the member id as a bare string under recentperson_url, not the
        // JSON that the other screens use.
        Intent report = started(profile);
        assertEquals(ComplaintActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("10002", report.getStringExtra("recentperson_url"));
        profile.findViewById(R.id.user_btn).performClick();
        assertEquals(NormalTalkActivity.class.getName(), started(profile).getComponent().getClassName());
    }

    @Test
    public void profileWithoutAMemberOpensNoRemarkEditor() throws Exception {
        // No recentperson_url extra means no member, so tapping the remark row must start nothing,
        // and started returns null.
        ContactMemberInfoActivity profile = show(ContactMemberInfoActivity.class, new Intent());
        profile.findViewById(R.id.remarklayout).performClick();
        assertEquals(null, started(profile));
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        ComplaintActivity report = show(ComplaintActivity.class, new Intent().putExtra("recentperson_url", "10002"));
        // Five reasons are listed. Clicking row index 2 sends tipoffs_reason "3", so the reasons
        // are numbered from 1.
        assertEquals(5, rows(root(report), R.id.listview));
        row(root(report), R.id.listview, 2).findViewById(R.id.layout).performClick();
        report.findViewById(R.id.rightBtn).performClick();
        until(() -> report.isFinishing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The first tipoffs.php request the ApiServer recorded holds the reason, the reported
        // member as mmbid and the reporter as mmbid2.
        Map<String, String> sent = api.received("/apptie/tipoffs.php").get(0);
        assertEquals("3", sent.get("tipoffs_reason"));
        assertEquals("10002", sent.get("mmbid"));
        assertEquals(ME, sent.get("mmbid2"));
    }
}
