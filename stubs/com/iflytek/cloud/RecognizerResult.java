/*
 * Plain stand-in for iFlytek's speech SDK (a speech device and service, not rebuilt): one
 * dictation result as JSON text.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
