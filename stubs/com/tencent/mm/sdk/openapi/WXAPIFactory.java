/*
 * Plain stand-in for the WeChat SDK (payment and sign-in service, not rebuilt). No WeChat app is
 * here: handleIntent passes on the result code that the launching intent carries under
 * RESULT_CODE, and an intent with none answers unpaid, as a cancel (-2).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static final String RESULT_CODE = "errCode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp();
				resp.errCode = intent == null ? BaseResp.ErrCode.ERR_USER_CANCEL
						: intent.getIntExtra(RESULT_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
