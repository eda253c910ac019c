/*
 * Tells whether a RemoteException is a TransactionTooLargeException, and returns false on
 * platforms older than API 15.
 */
package com.briribex.im.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

public class RemoteExceptionHelper {
	
	public final static boolean isTransactionTooLargeException(RemoteException re){
		// TransactionTooLargeException exists only from API 15, so the instanceof check lives in a
		// separate method that older versions never call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			return isTransactionTooLargeException15(re);
		}else{
			return false;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private final static boolean isTransactionTooLargeException15(RemoteException re){
		return re instanceof TransactionTooLargeException;
	}
}
