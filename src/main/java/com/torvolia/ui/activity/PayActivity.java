package com.torvolia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cylenex.torvolia.R;

/**
 * 支付
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
	}
}
