/*
 * Caches synced reference data (catalogs, brands, boards, hot search words, areas) and a timeline
 * record, through a lazily created shared instance. Every insert method starts a new thread and
 * returns at once. The rows are therefore written later, with no ordering between separate calls.
 * The getters and `updateTimelineSysdata` run on the caller's thread, so a read made right after
 * an insert call may not yet see the new rows. `getCurrentTimelineSysDataBean` and
 * `updateTimelineSysdata` read and set the stored sync timeline.
 */
package com.galnerio.data.localdata;

import android.content.Context;

import com.briribex.common.dbutil.Dataset;
import com.briribex.data.bean.CityBean;
import com.galnerio.data.bean.BoardBean;
import com.galnerio.data.bean.BrandBean;
import com.galnerio.data.bean.CatalogBean;
import com.galnerio.data.bean.HotSearchWordBean;
import com.galnerio.data.bean.TimelineSysDataBean;

import java.util.List;

public class AppSyncDB extends Dataset {
    private static AppSyncDB appSyncDB;

    public static AppSyncDB getInstance(Context context) {
        if (appSyncDB == null) {
            appSyncDB = new AppSyncDB(context);
        }
        return appSyncDB;
    }

    private Context context;

    public AppSyncDB(Context context) {
        this.context = context;
    }

    public TimelineSysDataBean getCurrentTimelineSysDataBean() {
        // The result of `queryForObject` is cast straight to the bean type.
        return (TimelineSysDataBean) queryForObject("getCurrentTimelineSysDataBean");
    }

    /**
     * Brand
     * Catalog
     */
    public void insertCatalogList(final List<CatalogBean> catalogBeanList, final List<BrandBean> brandBeanList) {
        // The brand list is saved only inside this branch, so a null catalog list also skips the
        // brands, even when brands are given.
        if (null != catalogBeanList) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    //保存目录
                    for (CatalogBean catalogBean : catalogBeanList) {
                        // Catalogs are inserted before brands on the same thread, so within one
                        // call every catalog row precedes the brand rows.
                        insert("insertCatalog", catalogBean);
                    }
                    //保存品牌
                    if (brandBeanList != null) {
                        for (BrandBean brandBean : brandBeanList) {
                            insert("insertBrand", brandBean);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Board
     */
    public void insertBoardList(final List<BoardBean> boardBeanList) {

        // The thread starts even for a null list; the null check inside then makes it exit without
        // inserting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //保存版块
                if (boardBeanList != null) {
                    for (BoardBean boardBean : boardBeanList) {
                        insert("insertBoard", boardBean);
                    }
                }

            }
        }).start();

    }

    /**
     * HotSearchWord
     */
    public void insertHotSearchWordList(final List<HotSearchWordBean> hotSearchWordBeanList) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                //保存热搜词
                if (hotSearchWordBeanList != null) {
                    for (HotSearchWordBean hotSearchWordBean : hotSearchWordBeanList) {
                        insert("insertHotSearchWord", hotSearchWordBean);
                    }
                }

            }
        }).start();

    }


    /**
     * Area
     */
    public void insertAreaList(final List<CityBean> areaList) {
        // As with boards, the null check runs on the background thread, so a null list just ends
        // that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 地区
                if (null != areaList) {
                    for (CityBean cityBean : areaList) {
                        insert("insertArea", cityBean);
                    }
                }
            }
        }).start();
    }

    public void updateTimelineSysdata(long timelineLast) {
        // Passes the timeline value as the sole statement parameter, synchronously.
        update("updateTimelineSysdata", timelineLast);
    }

    public List<BrandBean> getAllBrandList() {

        return (List<BrandBean>) queryForList("getAllBrandList");


    }

    public List<CatalogBean> getAllCatalogList() {
        return (List<CatalogBean>) queryForList("getAllCatalogList");
    }

    public List<BoardBean> getAllBoardList() {
        // The fixed parameter 1 is passed to the "getAllBoardList" statement, so this is not an
        // unfiltered query unless the statement ignores it.
        return (List<BoardBean>) queryForList("getAllBoardList", 1);
    }

    public List<HotSearchWordBean> getAllHotSearchWordList() {
        return (List<HotSearchWordBean>) queryForList("getAllHotSearchWordList");
    }

    public List<CatalogBean> getCatalogListByPCatid(String pcatId) {
        // Returns the catalogs whose parent id matches `pcatId`, as selected by the
        // "getCatalogListByPCatid" statement.
        return (List<CatalogBean>) queryForList("getCatalogListByPCatid", pcatId);
    }

}
