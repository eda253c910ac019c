package com.briribex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briribex.activity.application.AppState;
import com.briribex.common.localdata.AppConfigBase;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.bean.KxSyncBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.briribex.data.localdata.KxAppDBSync;
import com.briribex.data.localdata.KxAppDBUser;
import com.briribex.im.service.KxCoreService;
import com.briribex.im.service.Remote;
import com.briribex.im.service.watcher.AlarmWatcher;
import com.briribex.im.service.watcher.BootWatcher;
import com.briribex.socket.bean.KxHeartPackage;
import com.briribex.socket.bean.KxRequestDataBase;
import com.briribex.socket.conn.KxPackageUtil;
import com.galnerio.activity.im.ImScreens.Peer;
import com.galnerio.service.CoreService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorrevio.blue.model.DynamicBean;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import server.ImServer;

/**
 * The IM jobs through the bound CoreService, the socket client and the receive tasks, against
 * ImServer on the config's port. This device is member 10001; the other members are plain sockets (Peer).
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    private static final String ME = "10001";
    private static final String MOBILE = "13800000001";
    private static ImServer server;

    private final List<DynamicBean> screen = new CopyOnWriteArrayList<DynamicBean>();
    private final List<Peer> peers = new ArrayList<Peer>();
    private Application app;
    private Handler view;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer(ImServer.DEFAULT_PORT);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Binds CoreService the way RemoteChannel does and watches what reaches the screens. */
    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(new Intent()));
        view = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof Remote) {
                    screen.add(KxPackageUtil.convert(new String(((Remote) msg.obj).getBody())));
                }
            }
        };
        TViewWatcher.newInstance().bindView(view);
        KxAppConfig.put("currUserId_kx", ME);
    }

    /** Logs out (1010), so each test starts with a link that is not logged in. */
    @After
    public void logOut() throws Exception {
        for (Peer p : peers) {
            p.socket.close();
        }
        if (server.online(ME)) {
            KxRequestDataBase.sendDataByUpdLogout(ME);
            await(1010);
        }
        TViewWatcher.newInstance().unbindView(view);
    }

    private DynamicBean await(int cmd) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (DynamicBean b : screen) {
                if (b.getInteger("cmdid") == cmd) {
                    screen.remove(b);
                    return b;
                }
            }
            Thread.sleep(20);
        }
        List<Integer> seen = new ArrayList<Integer>();
        for (DynamicBean b : screen) {
            seen.add(b.getInteger("cmdid"));
        }
        fail("no " + cmd + " reached the screens, only " + seen + "; online: " + server.online(ME));
        return null;
    }

    private static DynamicBean data(DynamicBean reply) {
        assertEquals(200, reply.getInteger("returncode"));
        return (DynamicBean) reply.get("data");
    }

    private static void until(String what, Check check) throws Exception {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, check.ok());
    }

    interface Check {
        boolean ok();
    }

    private void logIn() throws Exception {
        KxRequestDataBase.sendDataByLogin(MOBILE, "111111");
        assertEquals(ME, data(await(1002)).getString("userid"));
    }

    private Peer peer(String mobile) throws Exception {
        Peer p = new Peer(mobile);
        peers.add(p);
        return p;
    }

    private static KxMessage message(String to, String msgtype, String body) {
        KxMessage m = new KxMessage();
        m.setFromid(ME);
        m.setToid(to);
        m.setUserid(ME);
        m.setMsgtype(msgtype);
        m.setMediatype("0");
        m.setMsgbody(body);
        m.setMsgkey("key-" + body);
        m.setTimeline(System.currentTimeMillis());
        return m;
    }

    /** The notice EcNoticeManager posted under this tag (sender or team id). */
    private Notification notice(String tag) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(tag, 1);
    }

    @Test
    public void loginKickOutAndTheAutomaticLoginWhenTheServiceStarts() throws Exception {
        KxRequestDataBase.sendDataByLogin(MOBILE, "123456");
        assertEquals(401, await(1002).getInteger("returncode"));
        assertFalse(server.online(ME));
        KxRequestDataBase.sendDataByLogin(MOBILE, "111111");
        DynamicBean user = data(await(1002));
        assertEquals(ME, user.getString("userid"));
        assertEquals(MOBILE, user.getString("kxcode"));
        assertTrue(server.online(ME));
        peer(MOBILE).socket.close(); // the same account elsewhere kicks this device out
        await(1011);
        until("the other link closed", () -> !server.online(ME));

        AppConfigBase.put("lst_mmbid_kx", MOBILE);
        AppConfigBase.putLastUser(MOBILE, "111111");
        Robolectric.buildService(CoreService.class,
                new Intent().putExtra(KxCoreService.EXTRA_FROM, KxCoreService.FROM_PACKAGE)).create().startCommand(0, 1);
        assertEquals(ME, data(await(1002)).getString("userid"));
        assertTrue(server.online(ME));
    }

    @Test
    public void oneToOneMessageIsAcknowledgedAndAReceivedOneIsStoredCountedReceiptedAndNotified() throws Exception {
        logIn();
        Peer friend = peer("13800000002");
        KxMessage sent = message("10002", "1", "你好");
        KxAppDBRecordMsg.newInstance().addChatMsg(sent);
        KxRequestDataBase.sendDataByNormalTalk(sent.toString());
        DynamicBean ack = data(await(2002));
        assertEquals(sent.getMsgkey(), ack.getString("msgkey"));
        JSONObject got = friend.next(2001);
        assertEquals("你好", got.getString("msgbody"));
        assertEquals("小明", got.getString("fromname"));
        assertEquals(ack.getString("msgid"), KxAppDBRecordMsg.newInstance()
                .getChatMsgRecordChatEntity(ME, "10002", 1, 20).get(0).getMessageid());

        for (String body : new String[] {"在吗", "回话"}) {
            friend.say("10002", body);
            assertEquals(body, data(await(2001)).getString("msgbody"));
        }
        assertEquals(2, KxAppDBRecordMsg.newInstance().selectUnreadMsg(ME, "10002", 1));
        assertEquals("回话", KxAppDBRecordMsg.newInstance().queryFriendByID(ME, "10002").getLstmsg());
        assertEquals(3, KxAppDBRecordMsg.newInstance().getChatMsgRecordChatEntity(ME, "10002", 1, 20).size());
        assertEquals("回话", notice("10002").extras.getString(Notification.EXTRA_TEXT));
        until("both receipts (2005) reached the server", () -> server.undelivered(ME) == 0);
    }

    @Test
    public void groupMessageIsAcknowledgedAndDeliveredToTheOtherMembers() throws Exception {
        logIn();
        Peer red = peer("13800000002");
        Peer gang = peer("13800000003");
        KxRequestDataBase.sendDataByGroupCreate(ME, "10002,10003," + ME);
        String team = data(await(2006)).getString("teamid");

        KxMessage sent = message(team, "2", "大家好");
        KxRequestDataBase.sendDataByGroupTalk(sent.toString());
        assertEquals(sent.getMsgkey(), data(await(2002)).getString("msgkey"));
        for (Peer p : new Peer[] {red, gang}) {
            JSONObject got = p.next(2003);
            assertEquals(team, got.getString("teamid"));
            assertEquals("小明、小红、小刚", got.getString("teamname"));
        }

        red.send(2003, "fromid", "10002", "toid", team, "msgtype", "2", "mediatype", "0", "msgbody", "收到",
                "msgkey", "k-team");
        gang.next(2003);
        assertEquals("收到", data(await(2003)).getString("msgbody"));
        assertEquals(1, KxAppDBRecordMsg.newInstance().selectUnreadMsg(ME, team, 2));
        assertEquals("小明、小红、小刚", KxAppDBRecordMsg.newInstance().queryFriendByID(ME, team).getNickname());
        assertEquals("收到", KxAppDBRecordMsg.newInstance().getChatMsgRecordGroupChatEntity(ME, team, 1, 20)
                .get(0).getContent());
    }

    @Test
    public void friendRequestIsSentReceivedAndAccepted() throws Exception {
        logIn();
        Peer li = peer("13800000004");
        KxRequestDataBase.sendDataByAddFriend(ME, "10004");
        await(1006);
        assertEquals(ME, li.next(1012).getString("userid"));
        li.send(1013, "userid", "10004", "friendid", ME, "result", 1, "type", 2);
        li.next(1013);
        assertEquals("10004", data(await(1015)).getString("userid"));
        assertEquals("同意加好友,我们可以聊天了", KxAppDBRecordMsg.newInstance().queryFriendByID(ME, "10004").getLstmsg());

        li.send(1017, "userid", "10004", "friendid", ME);
        li.next(1017);
        li.send(1006, "userid", "10004", "friendid", ME);
        await(1012);
        List<KxFriend> asking = KxAppDBUser.newInstance().getContactByType(ME, "0");
        assertEquals("10004", asking.get(0).getFriendid());
        assertEquals("小丽", asking.get(0).getNickname());
        KxRequestDataBase.sendDataByGetFriendList(ME);
        List<?> list = (List<?>) await(1014).get("data");
        DynamicBean request = (DynamicBean) list.get(0);
        assertEquals("10004", request.getString("userid"));
        assertEquals(2, request.getInteger("type"));
        KxRequestDataBase.sendDataByDealFriendReq(ME, request.getString("userid"), 1, 2);
        await(1013);
        assertEquals(ME, li.next(1015).getString("userid"));
    }

    @Test
    public void contactSyncStoresTheFriendsAndThenOnlyTheChanges() throws Exception {
        logIn();
        KxSyncBean stamp = new KxSyncBean();
        stamp.setUserid(ME);
        stamp.setSynctype(1);
        KxRequestDataBase.sendDataByGetContacts(ME, KxAppDBSync.newInstance().getSyncByTypeId(stamp));
        long timeline = Long.parseLong(data(await(1003)).getString("timeline"));
        assertEquals(timeline, KxAppDBSync.newInstance().getSyncByTypeId(stamp));
        assertTrue(KxAppDBUser.newInstance().getFriendID(ME).contains("10003"));

        KxRequestDataBase.sendDataByDeleteContactMember(ME, "10003");
        await(1017);
        KxRequestDataBase.sendDataByGetContacts(ME, timeline);
        List<?> changes = (List<?>) data(await(1003)).get("list");
        assertEquals(1, changes.size());
        assertEquals(1, ((DynamicBean) changes.get(0)).getInteger("fstatus"));
        assertFalse(KxAppDBUser.newInstance().getFriendID(ME).contains("10003"));
        assertTrue(KxAppDBSync.newInstance().getSyncByTypeId(stamp) > timeline);
    }

    @Test
    public void leavingOrDissolvedGroupsAreClearedOnThisDevice() throws Exception {
        logIn();
        Peer red = peer("13800000002");
        for (int cmd : new int[] {2017, 2019}) {
            red.send(2006, "userid", "10002", "memberids", ME);
            String team = red.next(2006).getString("teamid");
            assertEquals(team, data(await(2010)).getString("teamid"));
            red.send(2003, "fromid", "10002", "toid", team, "msgtype", "2", "mediatype", "0", "msgbody", "hi",
                    "msgkey", "k" + cmd);
            await(2003);
            assertNotNull(KxAppDBRecordMsg.newInstance().queryFriendByID(ME, team));
            if (cmd == 2017) {
                red.send(2015, "userid", "10002", "memberids", ME, "teamid", team);
            } else {
                red.send(2018, "userid", "10002", "teamid", team);
            }
            assertEquals(team, data(await(cmd)).getString("teamid"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(cmd == 2017 ? "你已被踢出该群 小红、小明" : "小红、小明 已解散", ShadowToast.getTextOfLatestToast());
            assertNull(KxAppDBRecordMsg.newInstance().queryFriendByID(ME, team));
            assertTrue(KxAppDBRecordMsg.newInstance().getChatMsgRecordGroupChatEntity(ME, team, 1, 20).isEmpty());
        }
    }

    @Test
    public void publicAccountSystemCustomAndServiceChatPushesReachTheirTasks() throws Exception {
        logIn();
        server.push(ME, 4001, JSON.parseObject("{msgid:'p1',fromid:'90001',fromname:'公告',pusername:'趴趴',"
                + "pheadurl:'',fromheadurl:'',msgtype:'4',mediatype:'0',msgbody:'新品',timeline:1}"));
        await(4001);
        assertEquals(1, KxAppDBRecordMsg.newInstance().selectUnreadMsg(ME, "90001", 4));
        assertEquals("趴趴_公告", notice("90001").extras.getString(Notification.EXTRA_TITLE));
        server.push(ME, 2026, JSON.parseObject("{msgid:'p2',fromid:'90002',toid:'" + ME + "',msgcontent:'系统通知',"
                + "msgbody:'维护',fromname:'系统',fromheadurl:'',msgtype:'3',mediatype:'0',timeline:2}"));
        await(2026);
        assertEquals("90002", KxAppConfig.get("systeminfo"));
        assertEquals("系统通知", KxAppDBRecordMsg.newInstance().queryFriendByID(ME, "90002").getNickname());
        assertNotNull(notice("90002"));
        server.push(ME, 2014, JSON.parseObject("{notifytype:1,icon:'',summary:'满减',title:'活动',msgid:'p3',"
                + "context:'http://127.0.0.1:18080/act'}"));
        await(2014);
        assertEquals("活动", notice("p3" + ME).extras.getString(Notification.EXTRA_TITLE));
        server.push(ME, 1201, JSON.parseObject("{userid:'90003',nickname:'客服',headurl:''}"));
        await(1201);
        assertEquals(5, KxAppDBRecordMsg.newInstance().queryFriendByID(ME, "90003").getMsgtype());
        until("the receipts of 4001 and 2026 reached the server", () -> server.undelivered(ME) == 0);
    }

    @Test
    public void heartbeatIsAnsweredAndALostLinkReconnectsAndLogsInAgain() throws Exception {
        logIn();
        int beats = server.heartbeats(ME);
        new KxHeartPackage().execute();
        until("the heartbeat reached the server", () -> server.heartbeats(ME) > beats);
        KxRequestDataBase.sendDataByGroupList(ME);
        await(2007);
        for (DynamicBean b : screen) {
            assertTrue("the 44 answer stays in the socket layer", b.getInteger("cmdid") != 44);
        }

        server.stop();
        server = new ImServer(ImServer.DEFAULT_PORT);
        server.start();
        until("the client reconnected and sent its login again", () -> server.online(ME));
        await(1002);
    }

    @Test
    public void keepAliveAlarmAndBootReceiverStartTheService() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm repeating = alarms.getNextScheduledAlarm();
        assertEquals(10 * 60 * 1000, repeating.getIntervalMs());
        assertEquals(AlarmWatcher.class.getName(),
                shadowOf(repeating.operation).getSavedIntent().getComponent().getClassName());

        AppConfigBase.put("lst_mmbid_kx", MOBILE); // a stored user: otherwise ServiceTrigger exits the process
        AppState.serviceActive(false);
        shadowOf(app).clearStartedServices();
        new AlarmWatcher().onReceive(app, new Intent(AlarmWatcher.ACTION_REPEATING_ALARM));
        new BootWatcher().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (int from : new int[] {KxCoreService.FROM_ALARM, KxCoreService.FROM_BOOT}) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
            assertEquals(from, started.getIntExtra(KxCoreService.EXTRA_FROM, 0));
        }
    }
}
