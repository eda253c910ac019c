package com.briribex.common.dbutil;

/**
 * Table creation text, split into statements on the regular expression "regular".
 */
public class ScriptMaper extends SqlMaper {
	private String regular;

	@Override
	public int getType() {
		return 9;
	}

	public String getRegular() {
		return regular;
	}

	public void setRegular(String regular) {
		this.regular = regular;
	}
}
