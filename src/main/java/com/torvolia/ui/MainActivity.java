package com.torvolia.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cylenex.torvolia.R;

/**
 * 首页
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
