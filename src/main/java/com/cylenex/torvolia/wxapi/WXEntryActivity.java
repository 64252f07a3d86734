/*
 * Receives WeChat send results through the Umeng WeChat callback activity, shows a toast chosen by
 * the result code, and then closes; incoming requests are ignored.
 */
package com.cylenex.torvolia.wxapi;

import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {  
     
    @Override  
    public void onReq(BaseReq req) {  
    	
    }  

    @Override  
    public void onResp(BaseResp resp) {  
    	
        switch (resp.errCode) {  
        case BaseResp.ErrCode.ERR_OK:  
            Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();  
            break;  
        case BaseResp.ErrCode.ERR_USER_CANCEL:  
            Toast.makeText(this, "发送取消", Toast.LENGTH_LONG).show();  
            break;  
        case BaseResp.ErrCode.ERR_AUTH_DENIED:  
            Toast.makeText(this, "发送被拒绝", Toast.LENGTH_LONG).show();  
            break;  
        default:  
            Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();  
            break;  
        }  
        // finish runs after every branch, including unknown codes, so this screen never stays open
        // once a response is handled.
        finish();  
    }  
}
