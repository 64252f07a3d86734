/*
 * Plain stand-in for iFlytek's speech SDK (a speech device and service, not rebuilt).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return getMessage() + " (" + errorCode + ")";
	}
}
