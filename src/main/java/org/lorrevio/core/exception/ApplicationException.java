/*
 * Unchecked exception carrying a message and a cause; as a RuntimeException it needs no throws
 * clause.
 */
package org.lorrevio.core.exception;

/**
 * 业务异常, cause的message为错误码
 *
 */
public class ApplicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
