package com.neusoft.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时: for 60 seconds the button is disabled and shows the seconds left
 * ("59秒后重新获取"), then it gets its own text back and is enabled again.
 */
public class MyCountTimer extends CountDownTimer {
	private static final long TOTAL = 60 * 1000;
	private static final long TICK = 1000;

	private final TextView button;
	private final String text;

	/**
	 * @param button the button that asked for the code
	 * @param text the button's text, shown again when the time is over
	 */
	public MyCountTimer(TextView button, String text) {
		super(TOTAL, TICK);
		this.button = button;
		this.text = text;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// 四舍五入到整秒，首个回调显示60
		button.setText((millisUntilFinished + 500) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
