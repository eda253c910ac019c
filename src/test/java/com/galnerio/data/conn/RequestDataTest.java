/*
 * Exercises RequestData's login and app-event requests over real HTTP against a local ApiServer,
 * checking both the parsed replies and the form fields the server recorded. Every request goes
 * through send, which also checks that the reply carries the request's command id. A successful
 * login is added to AppConfig's user history, and history() reads that history back as member ids
 * in stored order. One server is started before the first test and stopped after the last, so both
 * tests share it and its record of received requests.
 */
package com.galnerio.data.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.HttpUtil;
import com.briribex.common.util.MD5Util;
import com.galnerio.data.bean.LoginBean;
import com.galnerio.data.localdata.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** RequestData's login and app-event requests, and the login history, against the HTTP API replacement. */
@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {
    /**
     * Shared by every test in the class; lastSent reads the per-path record of form fields it
     * keeps.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once on the default port, before any test sends a request.
        server = new ApiServer(ApiServer.DEFAULT_PORT).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Fails at once if the reply's command id differs from the request's, so a reply decoded for
     * the wrong command cannot pass a later assertion by chance.
     */
    private static Response send(Request request) {
        Response response = HttpUtil.sendData(request);
        assertEquals(request.getCommandId(), response.getCommandID());
        return response;
    }

    /**
     * Returns the newest recorded form for a path; with nothing recorded, size() - 1 is -1 and get
     * throws.
     */
    private static Map<String, String> lastSent(String path) {
        List<Map<String, String>> sent = server.received(path);
        return sent.get(sent.size() - 1);
    }

    /**
     * The password is hashed with MD5 after the salt is appended, so the server only ever sees the
     * digest; a reply without a "member" object gives null, which returns null and leaves the
     * history untouched.
     */
    private static String login(String mobile, String pwd) {
        LoginBean member = send(RequestData.getRequestByLogin(mobile,
                MD5Util.MD5(pwd + "LOGIN_PWD_SALT_PLACEHOLDER"))).getObjectWhitKey("member", LoginBean.class);
        if (member != null) {
            AppConfig.addUsersHis(member);
        }
        return member == null ? null : member.getMmbid();
    }

    /**
     * Member ids in the order AppConfig.getUsers returns them.
     */
    private static List<String> history() {
        List<String> ids = new ArrayList<String>();
        for (LoginBean bean : AppConfig.getUsers()) {
            ids.add(bean.getMmbid());
        }
        return ids;
    }

    @Test
    public void loginChecksTheSaltedPasswordAndKeepsTheHistory() {
        // A wrong password yields no member, so this failed attempt adds nothing to the history.
        assertNull(login("13800000001", "wrong"));
        assertEquals("10001", login("13800000001", "test1234"));
        assertEquals("10002", login("13800000002", "test1234"));
        // Logging in again as 10001 after 10002 is what moves 10001 behind 10002 in the history
        // checked below.
        assertEquals("10001", login("13800000001", "test1234"));
        assertEquals(Arrays.asList("10002", "10001"), history()); // latest login last, once
        // The id is looked up with surrounding spaces and must still find 10001.
        assertEquals("13800000001", AppConfig.getUser(" 10001 ").getMobile());
        // Removal is by member id; only 10001 is left afterwards.
        AppConfig.removeUserHis("10002");
        assertEquals(Arrays.asList("10001"), history());
    }

    @Test
    public void appEventCarriesTheDeviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted before the request is built, so the app-event
        // request is assembled with it in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With a null member, the mmbid field goes out as an empty string, as the assertion on
        // mmbid below checks.
        assertTrue(send(RequestData.getRequestByAppEvent(app, null, "start")).isSuccess());
        Map<String, String> sent = lastSent("/app/appevent.php");
        assertEquals("start", sent.get("eventtype"));
        assertEquals("", sent.get("mmbid"));
        assertEquals("android", sent.get("dev_os"));
        assertFalse(sent.get("dev_mac").isEmpty());
        // The MAC sent must equal the value StorageUtil holds under "macaddr", so the request
        // reads the same stored device info.
        assertEquals(StorageUtil.readMobileInfoWithKey(app, "macaddr"), sent.get("dev_mac"));
    }
}
