/*
 * Tests RequestSyncData.checkSync, which works in the background: it asks the timeline path for
 * per-topic stamps, then asks the increment path only for the topics whose stamps are newer than
 * those held in AppSyncDB, and stores what comes back in AppSyncDB and AppCityDB. Because the work
 * is asynchronous, the tests poll with await. The tests count the requests the shared ApiServer
 * has recorded before each call, so requests from earlier tests don't disturb the indexes they
 * read.
 */
package com.galnerio.data.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.briribex.data.localdata.AppCityDB;
import com.galnerio.data.localdata.AppSyncDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** System data sync (commands 3 and 4) against the HTTP API replacement. */
@RunWith(RobolectricTestRunner.class)
public class RequestSyncDataTest {
    /**
     * Path of the request that fetches the server's per-topic stamps.
     */
    private static final String TIMELINE = "/appsync/sysdatatimeline2.php";
    /**
     * Path of the request that fetches the changed topics' data; its "topics" field lists what is
     * asked.
     */
    private static final String INCREMENT = "/appsync/increment2.php";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(ApiServer.DEFAULT_PORT).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls every 50 ms, at most 200 times (about 10 s), then asserts once more, so a condition
     * that never holds fails the test instead of passing silently.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Every form recorded for the path, in the order the server received them.
     */
    private static List<Map<String, String>> sent(String path) {
        return server.received(path);
    }

    @Test
    public void changedTopicsAreFetchedAndStoredThenNothingIsAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AppSyncDB db = AppSyncDB.getInstance(app);
        // Taken before the sync, so the request this sync makes sits at index asked.
        final int asked = sent(INCREMENT).size();
        RequestSyncData.getInstance(app).checkSync();
        // Waits until the area stamp 1700000200000 is stored and the brand, board, hot-search and
        // city rows have all landed, which happens only after the increment reply is processed.
        await(() -> db.getCurrentTimelineSysDataBean().getTl_area() == 1700000200000L
                && db.getAllBrandList().size() == 2 && db.getAllBoardList().size() == 2
                && db.getAllHotSearchWordList().size() == 2 && AppCityDB.getInstance(app).getCityBeans("500100").size() == 1);
        Map<String, String> increment = sent(INCREMENT).get(asked);
        // The catalog stamp goes out as "0" on this sync, and the topics are listed in the order
        // the assertion fixes.
        assertEquals("catalog,hotsearchword,board,area_tl", increment.get("topics"));
        assertEquals("0", increment.get("catalog_tl"));
        // Three catalog rows are stored, and parent id "1" has the one checked next.
        assertEquals(3, db.getAllCatalogList().size());
        assertEquals("上衣", db.getCatalogListByPCatid("1").get(0).getCatname());
        assertEquals("渝中区", AppCityDB.getInstance(app).getCityBeans("500100").get(0).getAreaname());

        // A second sync, now with the stamps up to date: it must ask the timeline again but ask
        // for no increment.
        final int checks = sent(TIMELINE).size();
        RequestSyncData.getInstance(app).checkSync();
        await(() -> sent(TIMELINE).size() == checks + 1);
        // Gives a wrongly sent increment request time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(asked + 1, sent(INCREMENT).size());
    }

    @Test
    public void onlyTopicsNewerThanTheLocalStampsAreAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The local stamp is set so that only board's server stamp is newer.
        AppSyncDB.getInstance(app).updateTimelineSysdata(1700000100000L); // catalog's stamp; board is newer
        final int asked = sent(INCREMENT).size();
        RequestSyncData.getInstance(app).checkSync();
        await(() -> sent(INCREMENT).size() == asked + 1);
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("topics", "board");
        expected.put("board_tl", "1700000100000");
        // Comparing the whole map also proves that no other topic and no other stamp field was
        // sent.
        assertEquals(expected, sent(INCREMENT).get(asked));
    }
}
