/*
 * Runs once at process start: sets up the map SDK, push (logging off) and speech utility, and
 * stores the push registration ID in the LocationMannager singleton.
 */
package com.torvolia.ui;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.torvolia.ui.constant.LocationMannager;

public class ExampleApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化地图
		SDKInitializer.initialize(getApplicationContext());
		//极光推送
		JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(this);     			// 初始化 JPush
        // The ID is read only after JPush init, since the push service must be set up first.
        LocationMannager.getInstance().setphoneNumId(JPushInterface.getRegistrationID(this));
        
       SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID,");
	}
}
