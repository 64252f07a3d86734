/*
 * Plain stand-in for the JPush push service (a service that can't be had here): it only records
 * that the app set it up.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	static Context context;
	static boolean debugMode = true;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context appContext) {
		context = appContext;
	}

	public static boolean isInited() {
		return context != null;
	}
}
