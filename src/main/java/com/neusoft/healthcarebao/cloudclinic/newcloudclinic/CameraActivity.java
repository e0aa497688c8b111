/*
 * Shows a full-screen preview of an image file whose path arrives as the "camera" extra, and lets
 * the user back out or confirm it. init decodes the file once into bitmap and shows it. Both exit
 * buttons, the confirm button and the back key all clear the view and recycle that bitmap before
 * finishing. Only the confirm button returns a result: code 2, with the same path under "imgUrl".
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.neusoft.glmc.app.patient.R;

public class CameraActivity extends Activity {
	ImageView camera;
	Bitmap bitmap;
	Object imgUrl;
	private Button btn_back_chat;
	private Button cancel_camera;
	private Button confirm_camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);

		init();
		initButton();
	}

	private void init() {
		camera = (ImageView) findViewById(R.id.camera);
		Intent intent = getIntent();

		// The extra is read as an Object and used through toString(). It must be present, or init
		// throws before anything is shown. A missing or undecodable file leaves bitmap null.
		imgUrl = intent.getExtras().get("camera");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution, with no downscaling.
		options.inSampleSize = 1;

		bitmap = BitmapFactory.decodeFile(imgUrl.toString(), options);

		camera.setImageBitmap(bitmap);
	}

	private void initButton() {
		btn_back_chat = (Button) findViewById(R.id.btn_back_chat);
		cancel_camera = (Button) findViewById(R.id.cancel_camera);
		confirm_camera = (Button) findViewById(R.id.confirm_camera);
		btn_back_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CameraActivity.this.bitmap != null) {
					// The view is emptied before recycling, because drawing a recycled bitmap
					// throws.
					camera.setImageDrawable(null);
					CameraActivity.this.bitmap.recycle();
				}
				CameraActivity.this.finish();
			}
		});
		cancel_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CameraActivity.this.bitmap != null) {
					camera.setImageDrawable(null);
					CameraActivity.this.bitmap.recycle();
				}
				CameraActivity.this.finish();
			}
		});
		confirm_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CameraActivity.this.bitmap != null) {
					camera.setImageDrawable(null);
					CameraActivity.this.bitmap.recycle();
				}
				Intent intent = new Intent();
				intent.putExtra("imgUrl", imgUrl.toString());
				// The result code is 2, not RESULT_OK, so the caller must test for 2 to see a
				// confirmation.
				CameraActivity.this.setResult(2, intent);
				CameraActivity.this.finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bitmap != null) {
				camera.setImageDrawable(null);
				bitmap.recycle();
			}
			finish();
			// finish() is called here directly, so super.onKeyDown never gets the back key.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
