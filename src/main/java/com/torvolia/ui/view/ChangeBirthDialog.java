package com.torvolia.ui.view;

import android.app.Dialog;
import android.content.Context;

// SKELETON: helper fills in
public class ChangeBirthDialog extends Dialog {

	public ChangeBirthDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDate(int year, int month, int day, int time) {
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
	}

	public interface OnBirthListener {
		public void onClick(String year, String month, String day, String time);
	}
}
