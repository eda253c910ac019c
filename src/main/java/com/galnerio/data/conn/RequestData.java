/*
 * Builds a Request for each server call. Every static method creates a new Request, sets a command
 * ID from Command and a URL, and puts parameters under FieldClass keys. The caller hands the
 * result to the async sender, and RequestSyncData uses the timeline and increment builders. The
 * upload builders switch the request type to file upload and attach local paths; the second and
 * third also write the member ID and IMEI into their URL.
 */
package com.galnerio.data.conn;

import android.content.Context;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Request;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;

import java.util.List;

/**
 * 交互数据，请求Request包组装类
 */
public class RequestData {

	/** 组装登录请求. */
	public static Request getRequestByLogin(String mobile, String pwd) {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_LOGIN);
		request.setUrl(Command.URI_LOGIN);
		request.put(FieldClass.FIELD_MOBILE, mobile);
		request.put(FieldClass.FIELD_PASSWORD, pwd);
		return request;
	}
	
	/** 组装首页信息请求. */
	public static Request getRequestByFirstPage() {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_FIRSTPAGE);
		request.setUrl(Command.URI_FIRSTPAGE);
		return request;
	}
	
	/** 组装首页、弹出窗口广告信息数据包. */
	public static Request getRequestByAdvertDialog() {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_FIRST_POPUP);
		request.setUrl(Command.URI_FIRST_POPUP);
		return request;
	}
	
	/** 组装首页、八方向广告信息数据包. */
	public static Request getRequestByHomeEightRing() {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_HOMEPAGE_EIGHT_RING);
		request.setUrl(Command.URI_HOMEPAGE_EIGHT_RING);
		return request;
	}
	
	/** 组装首页、抢购数据包. */
	public static Request getRequestByHomeQiangGou() {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_QIANGGOU);
		request.setUrl(Command.URI_QIANGGOU);
		return request;
	}
	
	/**
	 * 获取AppSync数据同步请求，同步系统数据更新时间戳.
	 * @return 请求包
	 */
	public static Request getRequestByAppSyncTimeline() {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_SYSDATATIMELINE);
		request.setUrl(Command.URI_SYSDATATIMELINE);
		return request;
	}
	
	/**
	 * 系统资料增量更新请求.
	 * @param catalog_tl 分类时间戳
	 * @param hotsearchword_tl 热门搜索时间戳
	 * @param board_tl 标签时间戳
	 * @param area_tl 地区时间戳
	 * @param topics 需要更新的资料列表
	 * @return 请求包
	 */
	public static Request getRequestByIncrement(long catalog_tl, 
							long hotsearchword_tl, 
							long board_tl, 
							long area_tl, 
							String topics) {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_INCREMENT);
		request.setUrl(Command.URI_INCREMENT);
		
		// A negative timestamp means the data set was not requested. RequestSyncData passes -1 for
		// sets that are current, so only stale sets send their old timestamp. Example: catalog 100
		// and the rest -1 yields only catalog_tl=100 plus topics.
		if (catalog_tl >= 0) {
			request.put(FieldClass.FIELD_CATALOGTL, catalog_tl);
		}
		if (hotsearchword_tl >= 0) {
			request.put(FieldClass.FIELD_HOTSEARCHWORDTL, hotsearchword_tl);
		}
		if (board_tl >= 0) {
			request.put(FieldClass.FIELD_BOARDTL, board_tl);
		}
		if (area_tl >= 0) {
			request.put(FieldClass.FIELD_AREATL, area_tl);
		}
		
		// topics is added regardless of which timestamp checks passed above.
		request.put(FieldClass.FIELD_TOPICS, topics);
		
		return request;
	}
	
	/**
	 * 图片上传请求.
	 * @param uploadFileList 上传的图片路径列表
	 * @return 请求包
	 */
	public static Request getRequestByUploadImage(List<String> uploadFileList) {
		Request request = new Request();
		request.setUrl(Command.URI_UPLOAD_IMAGE);
		request.putCommandId(Command.COMMANDID_UPLOAD_IMAGE);
		// Files travel as a path list rather than as map entries, and the file-upload request type
		// set next tells the sender to post them as files.
		request.setFilePathList(uploadFileList);
		request.setRequestType(Request.RequestType.Request_HttpFileDEF);
		return request;
	}
	
	public static Request getRequestByUploadImage2(List<String> uploadFileList) {
		Request request = new Request();
		// Fills the two %s markers left in URI_UPLOAD_IMAGE2, in order. The first is the member ID
		// that EcWebConfig stores under lst_mmbid, and the second is the IMEI that StorageUtil
		// stores. Both are read from the application context at call time, not passed in as
		// parameters.
		request.setUrl(String.format(Command.URI_UPLOAD_IMAGE2, 
				EcWebConfig.get(ApplicationBase.getInstance().getApplicationContext(), "lst_mmbid"),
				StorageUtil.readMobileInfoWithKey(ApplicationBase.getInstance().getApplicationContext(), "imei")
			));
		request.putCommandId(Command.COMMANDID_UPLOAD_IMAGE);
		request.setFilePathList(uploadFileList);
		request.setRequestType(Request.RequestType.Request_HttpFileDEF);
		return request;
	}
	
	public static Request getRequestByUploadImage3(List<String> uploadFileList) {
		Request request = new Request();
		// Same as getRequestByUploadImage2 but sent to URI_UPLOAD_IMAGE3.
		request.setUrl(String.format(Command.URI_UPLOAD_IMAGE3, 
					EcWebConfig.get(ApplicationBase.getInstance().getApplicationContext(), "lst_mmbid"),
					StorageUtil.readMobileInfoWithKey(ApplicationBase.getInstance().getApplicationContext(), "imei")
				));
		request.putCommandId(Command.COMMANDID_UPLOAD_IMAGE);
		request.setFilePathList(uploadFileList);
		request.setRequestType(Request.RequestType.Request_HttpFileDEF);
		return request;
	}
	
	/**
	 * 摇一摇请求.
	 * @param userid   人气模特（1获取，0不获取）
	 * @param goods    掌柜好货（1获取，0不获取）
	 * @param tiezi   人气帖子（1获取，0不获取）
	 * @return 请求包
	 */
	public static Request getRequestByShake(boolean userid, boolean goods, boolean tiezi) {
		Request request = new Request();
		request.setUrl(Command.URI_SHAKE);
		request.putCommandId(Command.COMMANDID_SHAKE);
		// The server takes 1/0 integers instead of booleans; userid true puts member=1.
		request.put(FieldClass.FIELD_MEMBER, userid ? 1 : 0);
		request.put(FieldClass.FIELD_GOODS, goods ? 1 : 0);
		request.put(FieldClass.FIELD_TIEZI, tiezi ? 1 : 0);
		return request;
	}
	
	/**
	 * 帖子发表.
	 * @param userid 用户ID
	 * @param kxqfl 发布的栏目
	 * @param title 标题
	 * @param content 内容
	 * @param pics 图片列表
	 * @param city 发布帖子时的城市
	 * @param type 发送的帖子类型
	 * @param mediatype 媒体类型
	 * @return 请求包
	 */
	public static Request getRequestByTiePost(String userid, 
															String kxqfl, 
															String title, 
															String content, 
															String pics, 
															String city,
															int type,
															int mediatype) {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_TIEPOST);
		
		request.put(FieldClass.FIELD_MMBID, userid);
		request.put(FieldClass.FIELD_CONTENT, content);
		request.put(FieldClass.FIELD_IMGS, pics);
		
		// Type 0 posts to the board endpoint with board ID, title and an optional city. Any other
		// type posts to the circle endpoint with mediatype, so title, kxqfl and city are dropped
		// there, and mediatype is dropped for type 0.
		if (type == 0) {
			request.put(FieldClass.FIELD_BOARDID, kxqfl);
			request.put(FieldClass.FIELD_TITLE, title);

			// A null or empty city is left out instead of being sent blank.
			if (city != null && city.length() > 0) {
				request.put(FieldClass.FIELD_CITY, city);
			}
			request.setUrl(Command.URI_TIEPOST_TIE);
		}
		else {
			request.setUrl(Command.URI_TIEPOST_KXQ);
			request.put(FieldClass.FIELD_MEDIATYPE, mediatype);
		}
		
		return request;
	}
	
	/**
	 * 发帖照片验证.
	 * @param mmbid 用户ID
	 * @param authcode 认证码
	 * @return 请求包
	 */
	public static Request getRequestByPhoto(String mmbid, String authcode, String check, String log) {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_PHOTO);
		request.setUrl(Command.URI_TIEPOST_PHOTO);
		request.put(FieldClass.FIELD_MMBID, mmbid);
		request.put(FieldClass.FIELD_AUTHCODE, authcode);
		request.put(FieldClass.FIELD_CHECK, check);
		request.put(FieldClass.FIELD_LOG, log);
		return request;
	}
	
	/**
	 * 获取APP客户端当前版本升级信息的请求数据.
	 * @param current_version 当前版本
	 * @return 请求包
	 */
	public static Request getCurrentUpdateVersion(String current_version) {
		Request request = new Request();
		request.putCommandId(Command.COMMANDID_UPDATE);
		request.setUrl(Command.URI_VERSION_UPDATE);
		request.put(FieldClass.FIELD_VERSION, current_version);
		return request;
	}
	
	/**
	 * App事件请求.
	 * 字段	说明
	 * mmbid	会员ID（未登入为空）
	 * dev_imei	手机唯一码
	 * dev_imsi	手机卡码
	 * dev_brand	手机品牌
	 * dev_model	手机型号
	 * dev_mac	手机MAC码
	 * dev_os	手机操作系统
	 * dev_os_ver	手机操作系统版本
	 * eventtype	事件类型
	 */
	public static Request getRequestByAppEvent(Context context, String mmbid, String eventtype) {
		Request request = new Request();
		request.setUrl(Command.URI_APPEVENT);
		request.putCommandId(Command.COMMANDID_APPEVENT);
		// A null or empty member ID, as for a visitor who is not logged in, is sent as an empty
		// string, so the key is always present.
		request.put(FieldClass.FIELD_MMBID, StringUtil.isEmpty(mmbid) ? "" : mmbid);
		// The device fields come from values StorageUtil has stored under these keys for the given
		// context; the OS name is a fixed literal.
		request.put(FieldClass.FIELD_DEVIMEI, StorageUtil.readMobileInfoWithKey(context, "imei"));
		request.put(FieldClass.FIELD_DEVIMSI, StorageUtil.readMobileInfoWithKey(context, "imsi"));
		request.put(FieldClass.FIELD_DEVBRAND, StorageUtil.readMobileInfoWithKey(context, "brand"));
		request.put(FieldClass.FIELD_DEVMODEL, StorageUtil.readMobileInfoWithKey(context, "model"));
		request.put(FieldClass.FIELD_DEVMAC, StorageUtil.readMobileInfoWithKey(context, "macaddr"));
		request.put(FieldClass.FIELD_DEVOS, "android");
		request.put(FieldClass.FIELD_DEVOSVER, StorageUtil.readMobileInfoWithKey(
				context, "devicesoftwareversion"));
		request.put(FieldClass.FIELD_EVENTTYPE, eventtype);
		return request;
	}
	
	/**
	 * 获取我的消息请求数据.
	 * @param mmbid 会员ID
	 * @return Request请求数据
	 */
	public static Request getRequestByMyMessage(String mmbid) {
		Request request = new Request();
		request.setUrl(Command.URI_MY_MESSAGE);
		request.putCommandId(Command.COMMANDID_MY_MESSAGE);
		request.put(FieldClass.FIELD_MMBID, mmbid);
		return request;
	}
	
	/**
	 * 获取我的足迹请求数据.
	 * @param userid 会员ID
	 * @param trackcode 足迹码
	 * @return Request请求数据
	 */
	public static Request getRequestByTrack(String userid, String trackcode) {
		Request request = new Request();
		request.setUrl(Command.URI_TRACK);
		request.putCommandId(Command.COMMANDID_TRACK);
		request.put(FieldClass.FIELD_MMBID, userid);
		request.put(FieldClass.FIELD_TRACKCODE, trackcode);
		return request;
	}
	/**
	* 获取推送消息请求数据.
	* @param msgid 消息ID
	* @return Request请求数据
	*/
	public static Request getRequestByPush(String msgid) {
		Request request = new Request();
		request.setUrl(Command.URI_PUSH);
		request.putCommandId(Command.COMMANDID_PUSH);
		request.put(FieldClass.FIELD_MSGID, msgid);
		return request;
	}
	
}
