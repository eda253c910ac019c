/*
 * Stores and reads the buy-page data (banners, cases with their image items, and one special
 * entry) through the inherited `insert`, `delete` and `queryForList` calls, each keyed by a
 * statement id. A single instance is created lazily by `getInstance` and shared. Writers insert
 * row by row, and separate delete methods clear each kind of data. `getAllBuyCases` rebuilds the
 * case-to-image nesting that `insertCaseList` flattened into two inserts.
 */
package com.galnerio.data.localdata;

import android.content.Context;

import com.briribex.common.dbutil.Dataset;
import com.galnerio.data.bean.BuyBannerBean;
import com.galnerio.data.bean.BuyCaseItemBean;
import com.galnerio.data.bean.BuyCaseItemImgBean;
import com.galnerio.data.bean.BuySpecialBean;

import java.util.List;

public class AppBuyDB extends Dataset{

    private static AppBuyDB appBuyDB;

    public static AppBuyDB getInstance(Context context){
        if(appBuyDB == null){
            appBuyDB = new AppBuyDB(context);
        }
        return appBuyDB;
    }

    private Context context;

    public AppBuyDB(Context context) {
        this.context = context;
    }

    /**
     * BuyBannerBean
     */
    public void insertBuyBannerList(List<BuyBannerBean> buyBannerBeanList){
        // A null list is skipped, so nothing is inserted; an empty list also inserts nothing.
        if(null != buyBannerBeanList){
            for(BuyBannerBean BuyBannerBean01: buyBannerBeanList){
                insert("insertBuyBanner", BuyBannerBean01);
            }
        }
    }
    /**
     * Delete BuyBannerBean
     */
    public void DeleteBuyBannerList(){
        delete("deleteBuyBanner");
    }


    /**
     * BuyCaseBean
     */
    public void insertCaseList(List<BuyCaseItemBean> buyCaseItemBeanList){
        if (null != buyCaseItemBeanList){
            for (BuyCaseItemBean buyCaseItemBeanTest : buyCaseItemBeanList){
                // Each case row is inserted before its image items, so the items of one case
                // directly follow it in insert order.
                insert("insertCase", buyCaseItemBeanTest);
                // `getList()` is iterated directly, so every case passed in must carry an item
                // list.
                for (BuyCaseItemImgBean BuyCaseItemImgBean01: buyCaseItemBeanTest.getList()){
                    insert("insertCaseItem", BuyCaseItemImgBean01);
                }
            }
        }
    }

    /**
     * Delete AllBuyCases
     */
    public void DeleteBuyCaseList()
    {
        delete("deleteCase");
    }


    /**
     * BuySpecialBean
     */
    public void insertSpecial(BuySpecialBean buySpecialBeanTest){
        // A null bean is ignored rather than inserted.
        if (null != buySpecialBeanTest){
            insert("insertSpecial", buySpecialBeanTest);
        }
    }

    /**
     * Delete Special
     */
    public void DeleteBuySpecial(){
        delete("deleteSpecial");
    }

    public List<BuyBannerBean> getAllBuyBanners(){
        return (List<BuyBannerBean>) queryForList("getAllBuyBanners");
    }

    public List<BuyCaseItemBean> getAllBuyCases()
    {
        // Issues one extra query per case. With 3 cases this runs 4 queries in total, each item
        // list looked up by the case's `catid` and attached to it with `setList`.
        List<BuyCaseItemBean> list = (List<BuyCaseItemBean>) queryForList("getAllBuyCases");
        if (list != null){
            for (BuyCaseItemBean itemBean : list){
                List<BuyCaseItemImgBean> imgList = (List<BuyCaseItemImgBean>)queryForList("getAllBuyCaseItems", itemBean.getCatid());
                itemBean.setList(imgList);
            }
        }
        return list;
    }

    public BuySpecialBean getBuySpecial()
    {
        List<BuySpecialBean> list = (List<BuySpecialBean>) queryForList("getAllBuySpecial");
        // Only the first stored special is used; an empty or null result gives null.
        if (list != null && list.size() >= 1) return list.get(0);
        return null;
    }
}
