package com.briribex.common.dbutil;

public class DeleteMaper extends SqlMaper {
	@Override
	public int getType() {
		return 4;
	}

	/**
	 * The maps name it; Dataset binds "#name#" values by name and does not need it.
	 */
	public void setParameterClass(String parameterClass) {
	}
}
