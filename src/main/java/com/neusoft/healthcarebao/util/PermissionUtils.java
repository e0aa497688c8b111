package com.neusoft.healthcarebao.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by request code: the code is the index of the permission in PERMISSIONS
 * (0 record audio for the voice messages, 8 write external storage for the update download).
 * requestPermission asks for it, or calls the grant at once when it is already held; the screen
 * passes onRequestPermissionsResult on to requestPermissionsResult, which calls the grant when the
 * user allowed it.
 */
public class PermissionUtils {

	/**
	 * Called with the request code once the permission is held.
	 */
	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	private static final String[] PERMISSIONS = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/** The names the user sees when a permission was refused, by request code. */
	private static final String[] NAMES = { "录音", "读取账户", "读取手机状态", "拨打电话", "相机",
			"定位", "定位", "读取存储", "写入存储" };

	public static void requestPermission(Activity activity, int requestCode,
			PermissionGrant grant) {
		if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
			return;
		}
		String permission = PERMISSIONS[requestCode];
		// 6.0 以下安装时已授权
		if (Build.VERSION.SDK_INT < 23
				|| ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			grant.onPermissionGranted(requestCode);
			return;
		}
		ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
	}

	/**
	 * Calls the grant when the user allowed the permission of requestCode; otherwise tells the
	 * user which permission is missing.
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults, PermissionGrant grant) {
		if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
			return;
		}
		if (grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			grant.onPermissionGranted(requestCode);
		} else {
			ToastUtil.makeText(activity, "未获得" + NAMES[requestCode] + "权限").show();
		}
	}
}
