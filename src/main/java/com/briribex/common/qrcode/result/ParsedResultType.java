package com.briribex.common.qrcode.result;

/**
 * Kinds of content a scanned code can carry.
 */
public enum ParsedResultType {
	URI, TEXT
}
