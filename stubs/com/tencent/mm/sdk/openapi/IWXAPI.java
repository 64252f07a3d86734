/*
 * Plain stand-in for the WeChat SDK (payment and sign-in service, not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
