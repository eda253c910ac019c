/*
 * Defines the integer command IDs and the full request URLs that RequestData pairs into Request
 * objects, plus a few response and field keys. Each URL is built during class initialisation by
 * putting a path after the "project" link head, which ConfigUtil reads through the application
 * context of ApplicationBase. The application instance must therefore exist before Command is
 * first used, and the URLs stay fixed afterwards. Responses carry the command ID back, and
 * RequestSyncData uses it to tell a timeline reply from an increment reply.
 */
package com.galnerio.data.conn;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.CommandBase;
import com.briribex.data.cfg.ConfigUtil;

/**
 * IDs that a handler switches on, such as COMMANDID_SYSDATATIMELINE and COMMANDID_INCREMENT in
 * RequestSyncData, must not collide with any other ID. COMMANDID_UPLOAD_IMAGE is shared by all
 * three upload URLs and COMMANDID_TIEPOST by both post URLs, because RequestData picks the URL
 * separately from the ID.
 */
public class Command extends CommandBase {
	
	// command
	
	/** 登录. */
	public static final int COMMANDID_LOGIN = 1;
	
	/** 首页信息. */
	public static final int COMMANDID_FIRSTPAGE = 2;
	
	/** 首页、弹出窗口广告信息. */
	public static final int COMMANDID_FIRST_POPUP = 12;
	
	/** 首页、八方向广告信息. */
	public static final int COMMANDID_HOMEPAGE_EIGHT_RING = 11;
	
	/** 首页、抢购. */
	public static final int COMMANDID_QIANGGOU = 16;
	
	/** 系统资料更新命令. */
	public static final int COMMANDID_SYSDATATIMELINE = 3;

	/** 系统资料增量更新命令. */
	public static final int COMMANDID_INCREMENT = 4;
	
	/** 上传图片. */
	public static final int COMMANDID_UPLOAD_IMAGE = 5;
	
	/** 摇一摇. */
	public static final int COMMANDID_SHAKE = 6;
	
	/** App登入事件. */
	public static final int COMMANDID_APPEVENT = 7;
	
	/** 发帖. */
	public static final int COMMANDID_TIEPOST = 8;
	
	/** 照片. */
	public static final int COMMANDID_PHOTO = 9;
	
	/** 版本升级命令字. */
	public static final int COMMANDID_UPDATE = 10;
	
	/** 我的消息. */
	public static final int COMMANDID_MY_MESSAGE = 13;
	
	/** 我的足迹. */
	public static final int COMMANDID_TRACK = 14;
	
	/** 推送消息. */
	public static final int COMMANDID_PUSH = 15;
	
	
	// Request
	
	/** 登录. */
	public static final String URI_LOGIN = 
			String.format(ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/app/login.php");

	/** 首页信息. */
	public static final String URI_FIRSTPAGE = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/appbuy/firstpage2.php");
	
	/** 系统资料更新命令. */
	public static final String URI_SYSDATATIMELINE = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/appsync/sysdatatimeline2.php");
	
	/** 系统资料增量更新命令. */
	public static final String URI_INCREMENT = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/appsync/increment2.php");
	
	/** 图片上传请求. */
	public static final String URI_UPLOAD_IMAGE = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/file/appUpload.php");
	/**
	 * The outer String.format replaces only the first %s with the path. The %s markers inside the
	 * path are inserted as plain text and survive, so the result is itself a format string that
	 * getRequestByUploadImage2 fills at request time. Example: head H yields
	 * H/file/appUpload2.php?app_mmbid=%s&&app_dev_id=%s.
	 */
	public static final String URI_UPLOAD_IMAGE2 = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/file/appUpload2.php?app_mmbid=%s&&app_dev_id=%s");
	/**
	 * Built the same way as URI_UPLOAD_IMAGE2, leaving two %s markers for getRequestByUploadImage3
	 * to fill with the member ID and the device IMEI.
	 */
	public static final String URI_UPLOAD_IMAGE3 = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/file/appUpload3.php?app_mmbid=%s&&app_dev_id=%s");
	
	/** 摇一摇. */
	public static final String URI_SHAKE = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/appfind/yaoyiyao.php");
	
	/**
	 * Target of the app event report, which getRequestByAppEvent sends with COMMANDID_APPEVENT
	 * together with the stored device details.
	 */
	public static final String URI_APPEVENT = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/app/appevent.php");
	
	/** 帖子发帖. */
	public static final String URI_TIEPOST_TIE = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/apptie/addtie.php");
	
	/** 快享圈发帖. */
	public static final String URI_TIEPOST_KXQ = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/appkxq/addtie.php");
	
	/** 发起举报. */
	public static final String URI_COMPLAINT = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/apptie/tipoffs.php");
	
	
	/** 发帖照片验证. */
	public static final String URI_TIEPOST_PHOTO = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/app/member_auth.php");
	
	/** APP客户端版本信息获取请求. */
	public static final String URI_VERSION_UPDATE =
			String.format(
					ConfigUtil.newInstance(
							ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType(
									"project")+"%s",
					"/app/checkapkversion.php");
	
	
	/** 首页、八方向、广告信息. */
	public static final String URI_HOMEPAGE_EIGHT_RING = 
			String.format(
										ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
										"/appbuy/buynav.php");
	/** 首页、弹出窗口广告信息. */
	public static final String URI_FIRST_POPUP = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/appbuy/firstpopup.php");
	
	/** 我的消息. */
	public static final String URI_MY_MESSAGE = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/apptie/hasnotify.php");
	
	/** 我的足迹. */
	public static final String URI_TRACK = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/app/app_track.php");
	
	/** 推送消息. */
	public static final String URI_PUSH = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/app/querypush.php");
	
	/** 首页、抢购. */
	public static final String URI_QIANGGOU = 
			String.format(
					ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")+"%s",
					"/appbuy/rushboard.php");
	
	// result
	
	/** 名片返回结果. */
	public static final int RESULT_bcard = 10001;
	
	/** 消息内容返回结果KEY. */
	public static final String RESULT_detail = "detail";
	
	
	// field
	
	/** 名片字段. */
	public static final String FIELD_IsCard = "iscard";
	
     
}
