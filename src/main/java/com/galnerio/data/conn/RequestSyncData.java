/*
 * Keeps the locally cached system data (catalogs, brands, boards, hot search words, areas) in step
 * with the server in two round trips. checkSync sends a timeline request. On failure, response()
 * shows the server message. On success, DealData compares each returned timestamp with the one in
 * AppSyncDB and, if any is newer, sends an increment request naming the stale sets. cacheTask then
 * writes the increment lists into AppSyncDB and stores the new timeline. One shared instance
 * serves as both callbacks and keeps the Context it was first created with.
 */
package com.galnerio.data.conn;

import android.content.Context;

import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.conn.async.AsyncCacheTask;
import com.briribex.common.conn.async.AsyncHttpRequest;
import com.briribex.common.conn.async.AsyncObserverCallback;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.bean.CityBean;
import com.galnerio.data.bean.BoardBean;
import com.galnerio.data.bean.BrandBean;
import com.galnerio.data.bean.CatalogBean;
import com.galnerio.data.bean.HotSearchWordBean;
import com.galnerio.data.bean.TimelineSysDataBean;
import com.galnerio.data.localdata.AppSyncDB;

import java.util.List;

public class RequestSyncData implements AsyncObserverCallback, AsyncCacheTask {
	
	private static RequestSyncData instance = null;
	/**
	 * Lazily creates the shared instance; later calls return it and ignore their context argument.
	 */
	public static RequestSyncData getInstance(Context context) {
		if (instance == null) {
			instance = new RequestSyncData(context);
		}
		return instance;
	}
	
	private Context context = null;
	public RequestSyncData(Context context) {
		this.context = context;
	}
	
	private void sendData(Request request) {
		// Passes this object as both the observer and the cache task, so replies reach both
		// response() and cacheTask().
		AsyncHttpRequest.sendData(this.context, request, this, this);
	}
	
	
	/**
	 * 检测系统资料是否更新。
	 */
	public void checkSync() {
		// 获取系统资料时间戳
		Request request = RequestData.getRequestByAppSyncTimeline();
		this.sendData(request);
	}
	
	@Override
	public void response(Response response) {
		// A null response is ignored silently, and a failed one only shows its return message as a
		// toast without touching stored data.
		if ( response != null ) {
			if (!response.isSuccess()) {
				ToastUtil.showToast(context, response.getReturnmsg());
			}
			else {
				this.DealData(response);
			}
		}
	}
	
	/**
	 * 数据处理。
	 * @param response Response 非空
	 */
	private void DealData(Response response) {
		switch ( response.getCommandID() ) {
		case Command.COMMANDID_SYSDATATIMELINE:
			TimelineSysDataBean timelineSysData = response.getObjectWhitKey(
					FieldClass.FIELD_TIMELINE, 
					TimelineSysDataBean.class);
			TimelineSysDataBean oldTimelineSysData = 
					AppSyncDB.getInstance(this.context).getCurrentTimelineSysDataBean();
			// If either timeline is missing, including when nothing has been stored locally yet,
			// no increment is requested.
			if ( timelineSysData != null && oldTimelineSysData != null ) {
				long nCatalogTimeline = timelineSysData.getTl_catalog();
				long nHotSearchWord = timelineSysData.getTl_hotsearchword();
				long nBoardTimeline = timelineSysData.getTl_board();
				long nAreaTimeline = timelineSysData.getTl_area();
				
				long nCurCatalogTl = oldTimelineSysData.getTl_catalog();
				long nCurSearchWord = oldTimelineSysData.getTl_hotsearchword();
				long nCurBoardTimeline = oldTimelineSysData.getTl_board();
				long nCurAreaTimeline = oldTimelineSysData.getTl_area();
				
				// Each newer server timestamp appends its topic name and records the local
				// timestamp to send; unchanged sets keep -1, so getRequestByIncrement omits them.
				// Example: server catalog 120 against local 100, with board 50 against 50, gives
				// topics "catalog" and catalog_tl=100, and no board_tl.
				String strReq = "";
				long nCatalogTl = -1;
				long nHotSearchWordTl = -1;
				long nBoardTl = -1;
				long nAreaTl = -1;
				if ( nCatalogTimeline > nCurCatalogTl ) {
					strReq += "catalog,";
					nCatalogTl = nCurCatalogTl;
				}
				if ( nHotSearchWord > nCurSearchWord ) {
					strReq += "hotsearchword,";
					nHotSearchWordTl = nCurSearchWord;
				}
				if ( nBoardTimeline > nCurBoardTimeline ) {
					strReq += "board,";
					nBoardTl = nCurBoardTimeline;
				}
				if ( nAreaTimeline > nCurAreaTimeline ) {
					strReq += "area_tl,";
					nAreaTl = nCurAreaTimeline;
				}
				// Drops the trailing comma; an empty string left after this means every set is
				// current and nothing is sent.
				if ( strReq.endsWith(",") ) {
					strReq = strReq.substring(0, strReq.length()-1);
				}
				if ( !StringUtil.isEmpty(strReq) ) {
					this.onSyncSysData(nCatalogTl, nHotSearchWordTl, nBoardTl, nAreaTl, strReq);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 同步系统资料。
	 * @param catalog_tl 旧分类时间戳
	 * @param hotsearchword_tl 旧热门搜索时间戳
	 * @param board_tl 旧标签时间戳
	 * @param area_tl 旧地区时间戳
	 * @param topics 需要更新的资料列表
	 */
	private void onSyncSysData(long catalog_tl, long hotsearchword_tl, 
			long board_tl, long area_tl, String topics) {
		Request request = RequestData.getRequestByIncrement(catalog_tl, hotsearchword_tl, 
				board_tl, area_tl, topics);
		this.sendData(request);
	}

	@Override
	public void cacheTask(Response response) {
		switch ( response.getCommandID() ) {
		case Command.COMMANDID_INCREMENT:
			// Each list is read and handed to AppSyncDB even when its topic was not requested in
			// the increment.
			List<BoardBean> boardBeanList = response.getListWithKey(
					FieldClass.FIELD_BOARD, BoardBean.class);
			// 更新标签
			AppSyncDB.getInstance(this.context).insertBoardList(boardBeanList);
			
			List<BrandBean> brandBeanList = response.getListWithKey(
					FieldClass.FIELD_BRAND, BrandBean.class);
			List<CatalogBean> catalogBeanList = response.getListWithKey(
					FieldClass.FIELD_CATALOG, CatalogBean.class);
			// 更新分类
			AppSyncDB.getInstance(this.context).insertCatalogList(catalogBeanList, brandBeanList);
			
			List<HotSearchWordBean> hotSearchWordBeanList = response.getListWithKey(
					FieldClass.FIELD_HOTSEARCHWORD, HotSearchWordBean.class);
			// 更新热门搜索
			AppSyncDB.getInstance(this.context).insertHotSearchWordList(hotSearchWordBeanList);
			
			List<CityBean> cityBeanList = response.getListWithKey(
					FieldClass.FIELD_AREA, CityBean.class);
			// 更新地区数据
			AppSyncDB.getInstance(this.context).insertAreaList(cityBeanList);
			
			// The reply's timeline value is unboxed to a long and saved only after all lists have
			// been inserted.
			long timeline = (Long)response.get(FieldClass.FIELD_TIMELINE);
			// 更新时间戳
			AppSyncDB.getInstance(this.context).updateTimelineSysdata(timeline);
			break;
		default:
			break;
		}
	}
}
