package com.torvolia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按进度画一段彩色圆弧，中间显示百分比
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor = 0xFFDDDDDD;
	private int roundProgressColor = 0xFF1E88E5;
	private float roundWidth;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		roundWidth = 6 * getResources().getDisplayMetrics().density;
	}

	/** 设置进度（0-100）并重画 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
		float radius = Math.min(centerX, centerY) - roundWidth / 2;

		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centerX, centerY, radius, paint);

		// 进度圆弧，从正上方顺时针
		paint.setColor(roundProgressColor);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		// 百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(radius / 2);
		String text = progress + "%";
		canvas.drawText(text, centerX - paint.measureText(text) / 2, centerY + paint.getTextSize() / 3, paint);
	}
}
