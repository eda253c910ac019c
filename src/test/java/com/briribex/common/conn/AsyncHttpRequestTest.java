package com.briribex.common.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briribex.common.conn.async.AsyncCacheTask;
import com.briribex.common.conn.async.AsyncHttpRequest;
import com.briribex.common.conn.async.AsyncObserverCallback;
import com.briribex.data.cfg.ConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpRequestTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(ApiServer.DEFAULT_PORT).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Sends the request and returns, in order, what the cache task and the callback saw. */
    private static List<Object> send(Request request) throws Exception {
        final List<Object> seen = new ArrayList<Object>();
        final CountDownLatch done = new CountDownLatch(1);
        Context context = RuntimeEnvironment.getApplication();
        AsyncHttpRequest.sendData(context, request, new AsyncObserverCallback() {
            public void response(Response response) {
                seen.add(response == null ? "null" : "response " + response.getCommandID());
                done.countDown();
            }
        }, new AsyncCacheTask() {
            public void cacheTask(Response response) {
                seen.add("cache " + response.getCommandID());
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return seen;
    }

    private static Request request(String url, int commandId) {
        Request request = new Request();
        request.setUrl(url);
        request.putCommandId(commandId);
        return request;
    }

    @Test
    public void aSuccessIsCachedBeforeTheCallbackAndAFailureIsNot() throws Exception {
        String head = ConfigUtil.newInstance(RuntimeEnvironment.getApplication()).getLinkUrlHeadByType("project");
        assertEquals(Arrays.asList("cache 11", "response 11"), send(request(head + "/appbuy/buynav.php", 11)));
        assertEquals(Arrays.asList("response 1"), send(request(head + "/app/login.php", 1))); // refused
        assertEquals(Arrays.asList("null"), send(request(head + "/no/such.php", 2)));
        assertEquals(Arrays.asList("null"), send(request("http://127.0.0.1:1/app/login.php", 1)));
    }

    private static Response reply(String json) {
        Response response = new Response();
        response.setEntity(json);
        return response;
    }

    @Test
    public void code200IsASuccessTooAndTextThatIsNoJsonIsAFailure() { // 0 and 1: the test above
        assertTrue(reply("{\"returncode\":200}").isSuccess());
        assertFalse(reply("<html>").isSuccess());
    }
}
