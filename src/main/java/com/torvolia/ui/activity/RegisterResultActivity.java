/*
 * Shows the outcome of a registration attempt from the integer extra sucess: 1 gives the success
 * layout with a go-to-login button, and 2 gives the failure layout with a register-again button.
 * isSuccess, fixed in initView, decides which screen the main button opens, and the back icon just
 * closes.
 */
package com.torvolia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenex.torvolia.R;

/**
 * 注册结果
 * 
 */
public class RegisterResultActivity extends Activity implements
		OnClickListener {
	private ImageView iv_back;// 返回按钮
	private ImageView iv_log;
	private Button btn_result;
	private TextView tv_result , tv_explain;
	private boolean isSuccess = false;
	private LinearLayout bg_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_result);
		initView();

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_log = (ImageView) findViewById(R.id.iv_log);
		btn_result = (Button) findViewById(R.id.btn_result);
		tv_result = (TextView) findViewById(R.id.tv_result);
		bg_back = (LinearLayout) findViewById(R.id.bg_back);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		iv_back.setOnClickListener(this);
		btn_result.setOnClickListener(this);
		// The two reads use different defaults, 3 and 4, so a missing extra matches neither branch
		// and the layout keeps its default look with isSuccess false. With extra 2, the first read
		// returns 2, not 1, and the second returns 2, which selects the failure branch.
		if (getIntent().getIntExtra("sucess", 3) == 1) {
			iv_log.setImageResource(R.drawable.sucess);
			tv_result.setText("注册成功");
			btn_result.setText("去登录");
			btn_result.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.go_rent));
			tv_explain.setVisibility(View.GONE);
			isSuccess=true;
		} else if (getIntent().getIntExtra("sucess", 4) == 2) {
			
			tv_explain.setVisibility(View.VISIBLE);

			btn_result.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.reg_agai));
			bg_back.setBackgroundColor(getResources().getColor(R.color.bg_back));
			iv_log.setImageResource(R.drawable.nsuces);
			tv_result.setText("注册不成功");
			btn_result.setText("重新注册");
			isSuccess = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.btn_result:
			Intent intent;
			// Either way this screen finishes after starting the next one, so it is not left on
			// the back stack.
			if (isSuccess) {
				intent = new Intent(this, LoginActivity.class);
			} else {
				intent = new Intent(this, RegisterActivity.class);
			}
			this.startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}
}
