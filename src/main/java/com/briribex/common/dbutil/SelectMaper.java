package com.briribex.common.dbutil;

/**
 * resultClass names the class each row becomes: a bean filled through its setters or a
 * String/Integer/Long taken from the first column.
 */
public class SelectMaper extends SqlMaper {
	private String resultClass;

	@Override
	public int getType() {
		return 6;
	}

	/**
	 * The maps name it; Dataset binds "#name#" values by name and does not need it.
	 */
	public void setParameterClass(String parameterClass) {
	}

	public String getResultClass() {
		return resultClass;
	}

	public void setResultClass(String resultClass) {
		this.resultClass = resultClass;
	}

	/**
	 * Rows are read afresh each time: nothing is cached.
	 */
	public void setCached(boolean cached) {
	}
}
