package com.briribex.common.multicard;

/**
 * Thrown when the storage has too little free space to write a file of a type.
 */
public class LimitSpaceUnwriteException extends Exception {

	private static final long serialVersionUID = 1L;

	public LimitSpaceUnwriteException(String message) {
		super(message);
	}
}
