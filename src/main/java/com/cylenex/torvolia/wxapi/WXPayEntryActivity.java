/*
 * Shows the outcome of a WeChat payment. onCreate builds the result screen, wires its buttons,
 * then passes the launching intent to the WeChat API, which calls onResp; onNewIntent does the
 * same for a later intent. onResp sets the message, button text and image for failure, success or
 * user cancel, and success also raises the splash flag on the shared LocationMannager instance.
 * The result button opens MainActivity with a payActivity extra of 11.
 */
package com.cylenex.torvolia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolia.ui.MainActivity;
import com.torvolia.ui.constant.LocationMannager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cylenex.torvolia.R;

// 微信支付相关回调
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private TextView tv_result;
	private TextView tv_submits;
	private TextView tv_messege;
	private ImageView iv_img;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		tv_messege=(TextView) findViewById(R.id.tv_messege);
		tv_submits=(TextView) findViewById(R.id.tv_submits);
		tv_result=(TextView) findViewById(R.id.tv_result);
		tv_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent (WXPayEntryActivity.this,MainActivity.class);
				intent.putExtra("payActivity", 11);
				startActivity(intent);
			}
		});
		iv_img=(ImageView) findViewById(R.id.iv_result);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		api =  WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
		// handleIntent must come after the view lookups, because onResp writes to those views.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the one that
		// created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes other than -1, success and user cancel match no case and leave the screen as the
		// layout drew it.
		switch (resp.errCode) {
		// A code of -1 shows the same failure view as a cancel, but without a toast, and the
		// screen stays open.
		case -1:
			tv_messege.setVisibility(View.VISIBLE);
			tv_submits.setText("订单提交失败");
			tv_result.setText("重新提交");
			tv_result.setBackgroundColor(getResources().getColor(R.color.text_bg_submit));
			iv_img.setImageResource(R.drawable.nsuces);
			break;
		case BaseResp.ErrCode.ERR_OK:
			tv_messege.setVisibility(View.GONE);
			tv_submits.setText("订单提交成功");
			tv_result.setText("查看行程");
			iv_img.setImageResource(R.drawable.sucess);
			LocationMannager.getInstance().setSplash(true);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			tv_messege.setVisibility(View.VISIBLE);
			tv_submits.setText("订单提交失败");
			tv_result.setText("重新提交");
			tv_result.setBackgroundColor(getResources().getColor(R.color.text_bg_submit));
			iv_img.setImageResource(R.drawable.nsuces);
			Toast.makeText(getApplicationContext(), "用户取消", Toast.LENGTH_LONG).show();
			// Cancel closes the screen right after updating it, so the toast is the main feedback.
			finish();
			break;
		}
	}
}
