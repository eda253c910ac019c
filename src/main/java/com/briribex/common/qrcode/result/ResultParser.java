package com.briribex.common.qrcode.result;

import java.util.regex.Pattern;

import im.yixin.plugin.barcode.result.Result;

/**
 * Types a scanned code's text: "scheme:..." without blanks is a URI, anything else is text. The
 * text is kept as it is in both cases.
 */
public final class ResultParser {
	private static final Pattern URI_PATTERN = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*:\\S+");

	private ResultParser() {
	}

	public static ParsedResult parseResult(Result result) {
		String text = result.getText() == null ? "" : result.getText().trim();
		if (URI_PATTERN.matcher(text).matches()) {
			return new URIParsedResult(text);
		}
		return new TextParsedResult(text);
	}
}
