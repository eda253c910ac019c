package com.briribex.common.dbutil;

public class UpdateMaper extends SqlMaper {
	private String parameterClass;

	@Override
	public int getType() {
		return 5;
	}

	public String getParameterClass() {
		return parameterClass;
	}

	public void setParameterClass(String parameterClass) {
		this.parameterClass = parameterClass;
	}
}
