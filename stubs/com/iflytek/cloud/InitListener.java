/*
 * Plain stand-in for iFlytek's speech SDK (a speech device and service, not rebuilt).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
