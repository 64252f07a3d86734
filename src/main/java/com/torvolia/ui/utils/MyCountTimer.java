package com.torvolia.ui.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时: the view can't be pressed while it counts the seconds down, then shows its text
 * again.
 */
public class MyCountTimer extends CountDownTimer {

	public static final long MILLIS_IN_FUTURE = 60 * 1000;
	public static final long COUNT_DOWN_INTERVAL = 1000;
	private final TextView btn;
	private final int endStrRid;

	public MyCountTimer(TextView btn, int endStrRid) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.btn = btn;
		this.endStrRid = endStrRid;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setText(endStrRid);
	}
}
