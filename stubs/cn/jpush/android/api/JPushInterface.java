/*
 * Plain stand-in for the JPush push service (a service that can't be had here): it records that
 * the app set it up and gives the device a random registration id at the first init.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

	static Context context;
	static boolean debugMode = true;
	static String registrationId;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context appContext) {
		context = appContext;
		if (registrationId == null) {
			// Makes a random id here at the first init, whereas JPush gets one from its servers
			// after the device registers.
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public static boolean isInited() {
		return context != null;
	}

	public static String getRegistrationID(Context context) {
		return registrationId;
	}
}
