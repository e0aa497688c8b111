package com.neusoft.healthcarebao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture code of the sign-in and find-password screens: createBitmap draws a new random code
 * of 4 letters and digits, with noise lines, and getCode gives the code last drawn.
 */
public class VerificationCodeUtil {
	/** Letters and digits that cannot be mistaken for one another (no 0/O, 1/I/l). */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz"
			.toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 3;
	private static VerificationCodeUtil instance;

	private int width = 120;
	private int height = 44;
	private int fontSize = 23;
	private int basePaddingLeft = 18;
	private int rangePaddingLeft = 10;
	private int basePaddingTop = 25;
	private int rangePaddingTop = 10;

	private String code = "";
	private final Random random = new Random();

	public static synchronized VerificationCodeUtil getInstance() {
		if (instance == null) {
			instance = new VerificationCodeUtil();
		}
		return instance;
	}

	public void setWidthAndHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Where the characters go, in pixels: each one is basePaddingLeft plus up to rangePaddingLeft
	 * right of the one before, its baseline basePaddingTop plus up to rangePaddingTop from the top.
	 */
	public void setPadding(int basePaddingLeft, int rangePaddingLeft, int basePaddingTop,
			int rangePaddingTop) {
		this.basePaddingLeft = basePaddingLeft;
		this.rangePaddingLeft = rangePaddingLeft;
		this.basePaddingTop = basePaddingTop;
		this.rangePaddingTop = rangePaddingTop;
	}

	/**
	 * Makes a new code and draws it.
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		int left = 0;
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			left += basePaddingLeft + random.nextInt(rangePaddingLeft + 1);
			int top = basePaddingTop + random.nextInt(rangePaddingTop + 1);
			canvas.drawText(String.valueOf(code.charAt(i)), left, top, paint);
		}
		paint.setFakeBoldText(false);
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		return bitmap;
	}

	/**
	 * The code of the last picture, "" before the first one.
	 */
	public String getCode() {
		return code;
	}

	/** A dark colour, readable on the light background. */
	private int randomColor() {
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
