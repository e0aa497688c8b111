/*
 * Stand-in (small replacement) of com.jph.takephoto (TakePhoto) for this app; the library is not
 * served by a registry. Written from the app's callers.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TakePhoto over the system's ACTION_IMAGE_CAPTURE and ACTION_PICK intents. A picked picture is
 * copied into the app's cache folder first; compression writes a second file beside it and runs
 * off the UI thread, and without reserveRaw the uncompressed file is deleted afterwards. The
 * listener always hears on the UI thread.
 */
public class TakePhotoImpl implements TakePhoto {
	static final int RC_CAPTURE = 1001;
	static final int RC_PICK = 1002;

	private final Activity activity;
	private final TakeResultListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private CompressConfig compressConfig;
	private boolean showCompressDialog;
	private Uri captureUri;

	public TakePhotoImpl(Activity activity, TakeResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onPickFromCapture(Uri outPutUri) {
		captureUri = outPutUri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
		start(intent, RC_CAPTURE);
	}

	@Override
	public void onPickFromDocuments() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		start(intent, RC_PICK);
	}

	@Override
	public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
		this.compressConfig = config;
		this.showCompressDialog = showCompressDialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_CAPTURE && requestCode != RC_PICK) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			listener.takeCancel();
			return;
		}
		File raw;
		if (requestCode == RC_CAPTURE) {
			raw = captureUri == null ? null : new File(captureUri.getPath());
		} else {
			Uri picked = data == null ? null : data.getData();
			raw = picked == null ? null : copyToCache(picked);
		}
		if (raw == null || !raw.isFile() || raw.length() == 0) {
			listener.takeFail(TResult.of(null), "没有取得图片");
			return;
		}
		if (compressConfig == null) {
			listener.takeSuccess(TResult.of(new TImage(raw.getAbsolutePath())));
			return;
		}
		compressInBackground(raw);
	}

	private void start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			// 没有相机或相册应用，或系统拒绝文件地址
			listener.takeFail(TResult.of(null), "无法打开相机或相册: " + e.getMessage());
		}
	}

	private File copyToCache(Uri picked) {
		File target = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(picked);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return target;
		} catch (IOException e) {
			target.delete();
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	private void compressInBackground(final File raw) {
		final ProgressDialog dialog = showCompressDialog
				? ProgressDialog.show(activity, null, "正在压缩图片...") : null;
		final CompressConfig config = compressConfig;
		new Thread() {
			@Override
			public void run() {
				final File compressed = compress(raw, config);
				if (compressed != null && !config.isEnableReserveRaw()) {
					raw.delete();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (compressed == null) {
							listener.takeFail(TResult.of(null), "图片压缩失败");
						} else {
							listener.takeSuccess(TResult.of(new TImage(compressed.getAbsolutePath())));
						}
					}
				});
			}
		}.start();
	}

	/** Scales the longer side down to maxPixel and lowers the JPEG quality until maxSize fits. */
	static File compress(File raw, CompressConfig config) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(raw.getAbsolutePath(), bounds);
		int longer = Math.max(bounds.outWidth, bounds.outHeight);
		if (longer <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (longer / (options.inSampleSize * 2) >= config.getMaxPixel()) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(raw.getAbsolutePath(), options);
		if (bitmap == null) {
			return null;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > config.getMaxPixel()) {
			float scale = (float) config.getMaxPixel() / side;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > config.getMaxSize() && quality > 10) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		bitmap.recycle();
		String name = raw.getName();
		int dot = name.lastIndexOf('.');
		File target = new File(raw.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			bytes.writeTo(out);
			return target;
		} catch (IOException e) {
			return null;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 关闭失败不影响结果
			}
		}
	}
}
