package com.briribex.common.dbutil;

/**
 * One statement of the SQL maps: its id, its text and the kind of statement (getType).
 */
public abstract class SqlMaper {
	private String id;
	private String script;

	public abstract int getType();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
