/*
 * Stand-in (small replacement) of com.daimajia.numberprogressbar.NumberProgressBar for this app;
 * the library's published jar holds only sources. Written from the app's callers.
 */
package com.daimajia.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A thin horizontal bar with the percentage written where the reached part ends ("42%"): the
 * reached part left of the number, the rest right of it.
 */
public class NumberProgressBar extends View {
	private static final int MAX = 100;

	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		reachedPaint.setColor(Color.parseColor("#2A8BD8"));
		unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
		textPaint.setColor(Color.parseColor("#2A8BD8"));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/** The progress in per cent, kept within 0..100. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (textPaint.descent() - textPaint.ascent() + dp(4));
		setMeasuredDimension(resolveSize((int) dp(200), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String label = progress + "%";
		float gap = dp(4);
		float textWidth = textPaint.measureText(label);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float usable = right - left - textWidth - 2 * gap;
		float reachedEnd = left + usable * progress / MAX;
		float centre = getHeight() / 2f;
		float barHalf = dp(1);
		if (progress > 0) {
			canvas.drawRect(left, centre - barHalf, reachedEnd, centre + barHalf, reachedPaint);
		}
		float textStart = reachedEnd + gap;
		float baseline = centre - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(label, textStart, baseline, textPaint);
		float unreachedStart = textStart + textWidth + gap;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centre - barHalf, right, centre + barHalf, unreachedPaint);
		}
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
