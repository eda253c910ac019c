package com.galnerio.data.localdata;

import static org.junit.Assert.assertEquals;

import com.briribex.common.conn.Response;
import com.briribex.common.util.HttpUtil;
import com.galnerio.data.bean.BuyBannerBean;
import com.galnerio.data.bean.BuyCaseItemBean;
import com.galnerio.data.bean.BuySpecialBean;
import com.galnerio.data.conn.RequestData;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The buy page (command 2) cached in AppBuyDB and read back, as BuyFragment does. */
@RunWith(RobolectricTestRunner.class)
public class AppBuyDBTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(ApiServer.DEFAULT_PORT).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void cache(AppBuyDB db, Response response) {
        db.DeleteBuyBannerList();
        db.DeleteBuyCaseList();
        db.DeleteBuySpecial();
        db.insertBuyBannerList(response.getListWithKey("banner", BuyBannerBean.class));
        db.insertCaseList(response.getListWithKey("showcase", BuyCaseItemBean.class));
        db.insertSpecial(response.getObjectWhitKey("zhuanti", BuySpecialBean.class));
    }

    @Test
    public void buyPageIsCachedAndReadBack() {
        AppBuyDB db = AppBuyDB.getInstance(RuntimeEnvironment.getApplication());
        Response response = HttpUtil.sendData(RequestData.getRequestByFirstPage());
        cache(db, response);
        cache(db, response); // a new page replaces the old one

        List<BuyBannerBean> banners = db.getAllBuyBanners();
        assertEquals(2, banners.size());
        assertEquals("春季上新", banners.get(0).getBnname());
        assertEquals(640, banners.get(0).getBncoverw());
        List<BuyCaseItemBean> cases = db.getAllBuyCases();
        assertEquals(2, cases.size());
        assertEquals(2, cases.get(0).getList().size());
        assertEquals("外套", cases.get(0).getList().get(1).getFpname());
        assertEquals("2", cases.get(1).getList().get(0).getCatid());
        assertEquals(7001, db.getBuySpecial().getZtid());
    }
}
