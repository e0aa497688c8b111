/*
 * Reads the download address from the app config and draws it as a QR code bitmap with ZXing. When
 * the address is empty or encoding fails, the image is hidden and a retry hint is shown; otherwise
 * the hint names the app and repeats the address. createCode turns ZXing's bit matrix into an ARGB
 * pixel array and then a bitmap.
 */
package com.neusoft.healthcarebao.appuser;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.ConfigParamKey;
import com.neusoft.widget.ActionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码（个人中心）: the QR code of the app's download address (the config entry "apk_url" of
 * the app's parameters), for others to scan and install the app.
 */
public class CodeActivity extends HealthcarebaoActivity {
	/**
	 * Requested width and height of the code, in pixels.
	 */
	private static final int CODE_SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		initActionBar();

		ImageView ivCode = (ImageView) findViewById(R.id.iv_code);
		TextView tvHint = (TextView) findViewById(R.id.tv_code_hint);
		String url = AppUtil.GetConfigValueByKey(ConfigParamKey.apk_url);
		// An empty address is never encoded, so it takes the same path as a failed encode.
		Bitmap code = url.length() == 0 ? null : createCode(url);
		if (code == null) {
			ivCode.setVisibility(View.GONE);
			tvHint.setText("暂无二维码，请稍后再试");
		} else {
			ivCode.setImageBitmap(code);
			tvHint.setText("扫描二维码下载" + AppUtil.getAppName() + "\n" + url);
		}
	}

	/** The QR code of the text as a black-on-white bitmap, or null when it cannot be made. */
	private Bitmap createCode(String text) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets addresses with non-ASCII characters be encoded. MARGIN 1 keeps the blank
		// border around the code to one module.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// Holds one int per pixel, row by row: in a 480-wide matrix, pixel x 2, y 1 goes to
			// index 1 * 480 + 2 = 482.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The stride equals the width because pixels has no gap between rows.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			// With no bitmap, onCreate hides the image and shows the retry hint.
			return null;
		}
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("二维码");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
