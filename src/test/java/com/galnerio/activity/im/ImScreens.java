package com.galnerio.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.service.CoreService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;
import server.ImServer;

/**
 * Base of the IM screen tests: fresh ImServer and ApiServer per test, the core service bound in
 * this process, MainActivity on its chat tab, and member 10001 (小明, friends 小红 10002 and 小刚
 * 10003) logged in through it. Other members are plain sockets (Peer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImScreens {
    protected static final String ME = "10001";
    protected ImServer im;
    protected ApiServer api;
    protected MainActivity main;
    protected final List<Peer> peers = new ArrayList<Peer>();
    private final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

    @Before
    public void logIn() throws Exception {
        im = new ImServer(ImServer.DEFAULT_PORT);
        im.start();
        api = new ApiServer(ApiServer.DEFAULT_PORT).start();
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(new Intent()));
        EcWebConfig.put(app, "lst_mmbid", ME);
        main = show(MainActivity.class, new Intent());
        main.findViewById(R.id.toolbar_home).performClick();
        KxRequestDataBase.sendDataByLogin("13800000001", "111111");
        until(() -> ME.equals(KxAppConfig.getUserIdByUser()) && page(0) != null);
        main.onSyncContact();
        until(() -> contactRows() >= 5);
    }

    @After
    public void stopServers() throws Exception {
        KxRequestDataBase.sendDataByUpdLogout(ME); // signs out as the app does: no stored login lives on
        until(() -> !im.online(ME));
        for (ActivityController<?> c : shown) { // unbinds them from the core's replies
            c.pause().stop().destroy();
        }
        for (Peer p : peers) {
            p.socket.close();
        }
        im.stop();
        api.stop();
    }

    protected interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the main looper (and its clock) until check holds, for at most 10 s of real time. */
    protected static void until(Check check) throws Exception {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue(check.ok());
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected int contactRows() {
        return page(1) == null ? 0 : rows(page(1), R.id.contact_listview);
    }

    protected <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shown.add(c);
        return c.get();
    }

    /** The screen `from` started last, which must be a cls, shown. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Rows of a list, without its header rows. */
    protected static int rows(View root, int listId) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
        return list.getAdapter().getCount() - headers(list);
    }

    private static int headers(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** Row i of a list, built by its adapter (after any header rows). */
    protected static View row(View root, int listId, int i) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
        return list.getAdapter().getView(i + headers(list), null, list);
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The view of the chat tab's page i (0 recent, 1 contacts, 2 discover), null until it is made. */
    protected View page(int i) {
        android.support.v4.app.Fragment f = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_fragment_viewpager + ":" + i);
        return f == null ? null : f.getView();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Confirms the dialog shown last. */
    protected static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    protected Peer peer(String mobile) throws Exception {
        Peer p = new Peer(mobile);
        peers.add(p);
        return p;
    }

    /** Another member on a plain socket (ImJobsTest's peers too). */
    public static class Peer {
        public final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;

        public Peer(String mobile) throws Exception {
            socket = new Socket("127.0.0.1", ImServer.DEFAULT_PORT);
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            send(1002, "kxcode", mobile, "password", "111111");
            next(1002);
        }

        public void send(int cmd, Object... kv) throws Exception {
            JSONObject data = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) {
                data.put((String) kv[i], kv[i + 1]);
            }
            byte[] body = new JSONObject().fluentPut("data", data).toJSONString().getBytes("UTF-8");
            out.writeInt(6 + body.length);
            out.writeInt(cmd);
            out.writeShort(4);
            out.write(body);
            out.flush();
        }

        /** The data of the next frame with this command (others are skipped). */
        public JSONObject next(int cmd) throws Exception {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                if (ByteBuffer.wrap(frame).getInt() == cmd) {
                    JSONObject body = JSON.parseObject(new String(frame, 6, frame.length - 6, "UTF-8"));
                    assertEquals(200, body.getIntValue("returncode"));
                    return body.get("data") instanceof JSONObject ? body.getJSONObject("data") : body;
                }
            }
        }

        /** A 2001 from this peer to me. */
        public void say(String from, String body) throws Exception {
            send(2001, "fromid", from, "toid", ME, "msgtype", "1", "mediatype", "0", "msgbody", body,
                    "msgkey", "k-" + body);
        }
    }
}
