/*
 * Lists the parameter and response key names used to build requests and to read replies, in
 * addition to the common keys inherited from FieldClassBase. RequestData writes these keys into
 * Request objects. RequestSyncData reads the timeline, board, brand, catalog, hotsearchword and
 * area keys out of responses. Each value must match the server's field name exactly.
 */
package com.galnerio.data.conn;

import com.briribex.common.conn.FieldClassBase;

public class FieldClass extends FieldClassBase {
    
    // common
    public static final String FIELD_APP_DEV_ID = "app_dev_id";
    public static final String FIELD_APP_CHANNEL_FIRST = "app_channel_first";
    public static final String FIELD_APP_CHANNEL_ID = "app_channel_id";
    public static final String FIELD_APP_MMBID = "app_mmbid";
    public static final String FIELD_APP_LOC = "app_loc";
    public static final String FIELD_APP_LAT = "app_lat";

    // system
    public static final String FIELD_TIMELINE = "timeline";
    /**
     * Keys ending in _tl carry the last stored timestamp of each data set in an increment request;
     * getRequestByIncrement leaves a key out when its value is negative.
     */
    public static final String FIELD_CATALOGTL = "catalog_tl";
    public static final String FIELD_CATALOG = "catalog";
    /**
     * Read from the increment reply and stored together with the catalog list rather than as a
     * data set of its own.
     */
    public static final String FIELD_BRAND = "brand";
    public static final String FIELD_HOTSEARCHWORDTL = "hotsearchword_tl";
    public static final String FIELD_HOTSEARCHWORD = "hotsearchword";
    public static final String FIELD_BOARDTL = "board_tl";
    public static final String FIELD_BOARD = "board";
    public static final String FIELD_AREATL = "area_tl";
    /**
     * The increment reply's area list is parsed as CityBean objects under this key.
     */
    public static final String FIELD_AREA = "area";
    /**
     * Holds the comma-separated names of the data sets to refresh, such as "catalog,board", as
     * built in RequestSyncData.DealData.
     */
    public static final String FIELD_TOPICS = "topics";
    /**墙纸广告*/
	public static final String FIELD_BANNER = "banner";
	/**掌柜推荐*/
	public static final String FIELD_SHOWCASE = "showcase";
	/**焦点专题*/
	public static final String FIELD_ZHUANTI = "zhuanti";
	/**入门秘籍*/
	public static final String FIELD_MSGDATA = "msgdata";
	/**开屏、广告弹窗*/
	public static final String FIELD_POPUP = "popup";
    
    // advert
    public static final String FIELD_ENTERTOP = "topenter";
    
    // buy
    public static final String FIELD_RUSH = "rush";
    public static final String FIELD_RUSHBOARD = "rushboard";
    public static final String FIELD_COUPON = "coupon";
    /**
     * goods and tiezi are also sent as 1/0 flags in the shake request, next to member.
     */
    public static final String FIELD_TIEZI = "tiezi";
    public static final String FIELD_GOODS = "goods";
    public static final String FIELD_PADOU = "padou";
    
    public static final String FIELD_PASSWORD = "passwd";
    public static final String FIELD_MOBILE = "mobile";
    public static final String FIELD_AUTHCODE = "authcode";
    public static final String FIELD_DEVOSVER = "dev_os_ver";
    public static final String FIELD_VER = "ver";
    /**
     * The version check sends the current app version under apkver, not under ver.
     */
    public static final String FIELD_VERSION = "apkver";
    public static final String FIELD_IMGS = "imgs";
    public static final String FIELD_CITY = "city";
    public static final String FIELD_BOARDID = "boardid";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_CHECK = "check";
    public static final String FIELD_LOG = "log";
    public static final String FIELD_TOKEN = "token";
    /**
     * Used in the shake request as the 1/0 flag for fetching members; member IDs are sent under
     * mmbid instead.
     */
    public static final String FIELD_MEMBER = "member";
    public static final String FIELD_MMBID = "mmbid";
    public static final String FIELD_DEVMODEL = "dev_model";
    public static final String FIELD_DEVMAC = "dev_mac";
    public static final String FIELD_DEVOS = "dev_os";
    public static final String FIELD_DEVIMSI = "dev_imsi";
    public static final String FIELD_DEVIMEI = "dev_imei";
    public static final String FIELD_DEVBRAND = "dev_brand";
    public static final String FIELD_EVENTTYPE = "eventtype";
    public static final String FIELD_MSGID = "msgid";
    public static final String FIELD_TRACKCODE = "trackcode";

    /** 帖子发帖.媒体类型. */
    public static final String FIELD_MEDIATYPE = "mediatype";
}
