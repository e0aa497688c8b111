/*
 * Stand-in (small replacement) of com.github.lzyzsd.circleprogress.DonutProgress (CircleProgress)
 * for this app; the library is not served by a registry. Written from the app's callers.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0..100), with a text in its middle
 * (the caller's, e.g. a count-down "01:30").
 */
public class DonutProgress extends View {
	private static final int MAX = 100;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	private int progress;
	private String text = "";

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = dp(8);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.parseColor("#DDDDDD"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Color.parseColor("#2A8BD8"));
		textPaint.setColor(Color.parseColor("#2A8BD8"));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The text in the middle of the ring. */
	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	/** The progress as a whole number text, "0" to "100"; other text leaves it as it was. */
	public void setDonut_progress(String percent) {
		try {
			progress = Math.max(0, Math.min(MAX, Integer.parseInt(percent.trim())));
		} catch (NumberFormatException e) {
			return;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) dp(100);
		int width = resolveSize(size, widthMeasureSpec);
		int height = resolveSize(size, heightMeasureSpec);
		int side = Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = ringPaint.getStrokeWidth() / 2;
		box.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(box, 0, 360, false, ringPaint);
		canvas.drawArc(box, -90, 360f * progress / MAX, false, progressPaint);
		float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
