package com.galnerio.data.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.briribex.data.cfg.ConfigUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.activity.pay.weChatPay.weChatActivity.Util;
import com.galnerio.data.bean.AdvertBean;
import com.galnerio.data.bean.HomeEightRing;
import com.galnerio.data.bean.HomeQiangGou;
import com.galnerio.data.bean.HomeQiangGouBoard;
import com.galnerio.data.bean.JPushMsgBean;
import com.galnerio.data.bean.LoginBean;
import com.galnerio.data.bean.VersionBean;
import com.galnerio.data.localdata.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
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

/** The request builders of RequestData against the HTTP API replacement. */
@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(ApiServer.DEFAULT_PORT).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Response send(Request request) {
        Response response = HttpUtil.sendData(request);
        assertEquals(request.getCommandId(), response.getCommandID());
        return response;
    }

    private static Map<String, String> lastSent(String path) {
        List<Map<String, String>> sent = server.received(path);
        return sent.get(sent.size() - 1);
    }

    private static String login(String mobile, String pwd) {
        LoginBean member = send(RequestData.getRequestByLogin(mobile,
                MD5Util.MD5(pwd + "LOGIN_PWD_SALT_PLACEHOLDER"))).getObjectWhitKey("member", LoginBean.class);
        if (member != null) {
            AppConfig.addUsersHis(member);
        }
        return member == null ? null : member.getMmbid();
    }

    private static List<String> history() {
        List<String> ids = new ArrayList<String>();
        for (LoginBean bean : AppConfig.getUsers()) {
            ids.add(bean.getMmbid());
        }
        return ids;
    }

    @Test
    public void loginChecksTheSaltedPasswordAndKeepsTheHistory() {
        assertNull(login("13800000001", "wrong"));
        assertEquals("10001", login("13800000001", "test1234"));
        assertEquals("10002", login("13800000002", "test1234"));
        assertEquals("10001", login("13800000001", "test1234"));
        assertEquals(Arrays.asList("10002", "10001"), history()); // latest login last, once
        assertEquals("13800000001", AppConfig.getUser(" 10001 ").getMobile());
        AppConfig.removeUserHis("10002");
        assertEquals(Arrays.asList("10001"), history());
    }

    @Test
    public void appEventCarriesTheDeviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(send(RequestData.getRequestByAppEvent(app, null, "start")).isSuccess());
        Map<String, String> sent = lastSent("/app/appevent.php");
        assertEquals("start", sent.get("eventtype"));
        assertEquals("", sent.get("mmbid"));
        assertEquals("android", sent.get("dev_os"));
        assertFalse(sent.get("dev_mac").isEmpty());
        assertEquals(StorageUtil.readMobileInfoWithKey(app, "macaddr"), sent.get("dev_mac"));
    }

    @Test
    public void pageRequestsAreAnsweredFromTheServerData() {
        assertTrue(send(RequestData.getRequestByTrack("10001", "TRACK008")).isSuccess());
        assertEquals("TRACK008", lastSent("/app/app_track.php").get("trackcode"));

        VersionBean version = send(RequestData.getCurrentUpdateVersion("1.0.0")).getObjectWhitKey("data",
                VersionBean.class);
        assertEquals("0", version.getUpd_required());
        assertNotNull(Util.httpGet(version.getApkurl()));

        assertEquals("1", send(RequestData.getRequestByMyMessage("10001")).get("hasnotify"));

        JPushMsgBean push = send(RequestData.getRequestByPush("m1")).getObjectWhitKey("msgdata", JPushMsgBean.class);
        assertEquals(1, push.getMsg_type());
        assertEquals("html/find/newsinfo.html?newsid=3", push.getMsg_url());

        List<HomeEightRing> ring = send(RequestData.getRequestByHomeEightRing()).getListWithKey("topenter",
                HomeEightRing.class);
        assertEquals(8, ring.size());
        assertEquals(8, ring.get(7).getPosition());

        AdvertBean advert = send(RequestData.getRequestByAdvertDialog()).getObjectWhitKey("popup", AdvertBean.class);
        assertEquals(1, advert.getObjtype());
        assertNotNull(Util.httpGet(ConfigUtil.newInstance(RuntimeEnvironment.getApplication())
                .getLinkUrlHeadByType("project") + "/" + advert.getImgurl()));

        Response rush = send(RequestData.getRequestByHomeQiangGou());
        HomeQiangGouBoard board = rush.getObjectWhitKey("rushboard", HomeQiangGouBoard.class);
        assertEquals("1", board.getIsopen());
        List<HomeQiangGou> sales = rush.getListWithKey("rush", HomeQiangGou.class);
        assertEquals(2, sales.size());
        assertEquals(board.getNowtime().substring(0, 11) + "12:00:00", sales.get(1).getStarttime());
    }

    @Test
    public void uploadedImagesAreServedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcWebConfig.put(app, "lst_mmbid", "10001");
        File file = new File(app.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("jpeg bytes".getBytes("UTF-8"));
        out.close();

        Response response = send(RequestData.getRequestByUploadImage2(Arrays.asList(file.getPath())));
        List<String> paths = (List<String>) response.get("data");
        assertEquals(1, paths.size());
        assertEquals("10001", lastSent("/file/appUpload2.php").get("app_mmbid"));
        String url = ConfigUtil.newInstance(app).getLinkUrlHeadByType("project") + "/" + paths.get(0);
        assertEquals("jpeg bytes", Util.httpGet(url));
    }

    @Test
    public void complaintIsAPlainGet() {
        assertNotNull(Util.httpGet(Command.URI_COMPLAINT + "?tipoffs_target=mmb&tipoffs_reason=2&mmbid=10002&mmbid2=10001"));
        Map<String, String> sent = lastSent("/apptie/tipoffs.php");
        assertEquals("2", sent.get("tipoffs_reason"));
        assertEquals("10001", sent.get("mmbid2"));
    }
}
