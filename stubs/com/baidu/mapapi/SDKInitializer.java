/*
 * Plain stand-in for Baidu's map SDK (a map renderer, not rebuilt): it only records that the app
 * set it up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}

	public static boolean isInitialized() {
		return context != null;
	}
}
