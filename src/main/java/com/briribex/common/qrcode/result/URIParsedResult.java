package com.briribex.common.qrcode.result;

public class URIParsedResult extends ParsedResult {
	private final String uri;

	public URIParsedResult(String uri) {
		super(ParsedResultType.URI);
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}
}
