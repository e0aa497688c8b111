/*
 * Displays one image full screen through the shared Universal Image Loader instance, initializing
 * it with default settings when no earlier code has, and closes the screen on a tap.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.neusoft.glmc.app.patient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 聊天里的一张图片全屏显示：地址在 "url" extra（网络地址或 file:/// 本地文件）。轻触返回诊室。
 */
public class PhotoActivity extends Activity {
	private ImageView iv_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; once content is set the window's features are fixed and
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);

		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		String url = getIntent().getStringExtra("url");

		ImageLoader imageLoader = ImageLoader.getInstance();
		// displayImage throws on a loader that was never initialized, so this screen initializes
		// it itself when it is opened first.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// A null or empty url and any failed load both show default_img; RGB_565 stores two bytes
		// per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(url, iv_photo, options);

		findViewById(R.id.photo_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
