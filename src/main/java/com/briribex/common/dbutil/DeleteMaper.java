package com.briribex.common.dbutil;

public class DeleteMaper extends SqlMaper {
	private String parameterClass;

	@Override
	public int getType() {
		return 4;
	}

	public String getParameterClass() {
		return parameterClass;
	}

	public void setParameterClass(String parameterClass) {
		this.parameterClass = parameterClass;
	}
}
