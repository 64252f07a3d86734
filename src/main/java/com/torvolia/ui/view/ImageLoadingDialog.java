package com.torvolia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.cylenex.torvolia.R;

/**
 * 加载中对话框
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_imageloading);
	}
}
