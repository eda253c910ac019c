package com.briribex.common.conn;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: the address, the command id its Response is stamped with, the form fields
 * and, for a file upload (Request_HttpFileDEF), the local files to send.
 */
public class Request {

	public static enum RequestType {
		/** Form POST of the fields. */
		Request_HttpDEF,
		/** Multipart POST: the fields plus one part per file of getFilePathList(). */
		Request_HttpFileDEF
	}

	private int commandId;
	private String url;
	private RequestType requestType = RequestType.Request_HttpDEF;
	private List<String> filePathList;
	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void putCommandId(int commandId) {
		this.commandId = commandId;
	}

	public int getCommandId() {
		return commandId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUri() {
		return url;
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setFilePathList(List<String> filePathList) {
		this.filePathList = filePathList;
	}

	public List<String> getFilePathList() {
		return filePathList;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public RequestType getRequestType() {
		return requestType;
	}
}
