package com.torvolia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: helper fills in
public class RoundProgressBar extends View {
	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
	}
}
