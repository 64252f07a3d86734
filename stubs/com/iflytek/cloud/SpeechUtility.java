/*
 * Plain stand-in for iFlytek's speech SDK (a speech device and service, not rebuilt): the app's
 * one-time set-up, which SpeechRecognizer needs before it makes a recognizer.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;
	final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}
}
