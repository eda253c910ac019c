package com.briribex.common.qrcode.result;

/**
 * Content of a scanned code, typed by what it looks like.
 */
public abstract class ParsedResult {
	private final ParsedResultType type;

	protected ParsedResult(ParsedResultType type) {
		this.type = type;
	}

	public ParsedResultType getType() {
		return type;
	}
}
