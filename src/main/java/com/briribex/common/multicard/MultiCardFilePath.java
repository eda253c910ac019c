package com.briribex.common.multicard;

/**
 * A path to write to. Code 1: the file may be written but free space is low; 0 otherwise.
 */
public class MultiCardFilePath {

	private String filePath;
	private int code;

	public MultiCardFilePath(String filePath, int code) {
		this.filePath = filePath;
		this.code = code;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getCode() {
		return code;
	}
}
