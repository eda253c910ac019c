package com.briribex.common.share;

import android.content.Intent;

/**
 * Stand-in for the social share SDK (its services cannot be reached here): no share sign-in is
 * ever started, so there is no result to take back. Pages share to IM friends instead.
 */
public class ShareUtil {

	public static void ShareSinaSsoCallBack(int requestCode, int resultCode, Intent data) {
	}
}
