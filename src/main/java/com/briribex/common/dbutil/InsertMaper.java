package com.briribex.common.dbutil;

public class InsertMaper extends SqlMaper {
	private String parameterClass;

	@Override
	public int getType() {
		return 3;
	}

	public String getParameterClass() {
		return parameterClass;
	}

	public void setParameterClass(String parameterClass) {
		this.parameterClass = parameterClass;
	}
}
