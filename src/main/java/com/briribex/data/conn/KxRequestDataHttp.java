package com.briribex.data.conn;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Request;
import com.briribex.data.cfg.ConfigUtil;

import java.util.List;

/**
 * HTTP requests of the IM screens: chat image and audio uploads to the "project" server. The reply's
 * "data" is the stored file's path (relative to the "project" head), sent on as the chat message.
 */
public class KxRequestDataHttp {

	/** Same id as the app's image upload command. */
	public static final int COMMANDID_UPLOAD = 5;

	public static Request getRequestByUploadImage(List<String> uploadFileList, Request.RequestType requestType) {
		return getRequestByUpload("/file/imUploadImage.php", uploadFileList, requestType);
	}

	public static Request getRequestByUploadAudio(List<String> uploadFileList, Request.RequestType requestType) {
		return getRequestByUpload("/file/imUploadAudio.php", uploadFileList, requestType);
	}

	private static Request getRequestByUpload(String path, List<String> uploadFileList,
			Request.RequestType requestType) {
		Request request = new Request();
		request.setUrl(ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext())
				.getLinkUrlHeadByType("project") + path);
		request.putCommandId(COMMANDID_UPLOAD);
		request.setFilePathList(uploadFileList);
		request.setRequestType(requestType);
		return request;
	}
}
