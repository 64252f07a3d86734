/*
 * Stand-in for xUtils (no registry serves it): a small working replacement with only the members
 * this app calls. A request that fails, or answers with an HTTP error status, ends in this.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
