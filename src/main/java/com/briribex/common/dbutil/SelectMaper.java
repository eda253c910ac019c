package com.briribex.common.dbutil;

/**
 * resultClass names the class each row becomes: a bean filled through its setters, a Map, or a
 * String/Integer/Long taken from the first column.
 */
public class SelectMaper extends SqlMaper {
	private String parameterClass;
	private String resultClass;
	private boolean cached;

	@Override
	public int getType() {
		return 6;
	}

	public String getParameterClass() {
		return parameterClass;
	}

	public void setParameterClass(String parameterClass) {
		this.parameterClass = parameterClass;
	}

	public String getResultClass() {
		return resultClass;
	}

	public void setResultClass(String resultClass) {
		this.resultClass = resultClass;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}
}
