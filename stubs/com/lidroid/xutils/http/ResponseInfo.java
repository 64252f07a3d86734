/*
 * Stand-in for xUtils (no registry serves it): the answer handed to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the result is kept; xUtils' ResponseInfo also holds the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
