/*
 * Stand-in (small replacement) of pub.devrel.easypermissions (EasyPermissions) for this app;
 * the library is not served by a registry. Written from the app's callers.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: check them, ask for them (with a reason shown first when the system says
 * one should be), and sort the answer into PermissionCallbacks and the
 * {@link AfterPermissionGranted} method of the receiver.
 */
public class EasyPermissions {

	/** The host's answers: which permissions were granted and which refused. */
	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	/** True when the app holds every one of perms. */
	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (context.checkPermission(perm, Process.myPid(), Process.myUid())
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks the system for perms. When the system says the user should first be told why, the
	 * rationale is shown and the request follows its 确定; 取消 counts as a refusal of all.
	 */
	public static void requestPermissions(final Activity host, String rationale,
			final int requestCode, final String... perms) {
		boolean explain = false;
		for (String perm : perms) {
			if (host.shouldShowRequestPermissionRationale(perm)) {
				explain = true;
			}
		}
		if (!explain) {
			host.requestPermissions(perms, requestCode);
			return;
		}
		new AlertDialog.Builder(host).setMessage(rationale).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						host.requestPermissions(perms, requestCode);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int[] refused = new int[perms.length];
						for (int i = 0; i < refused.length; i++) {
							refused[i] = PackageManager.PERMISSION_DENIED;
						}
						onRequestPermissionsResult(requestCode, perms, refused, host);
					}
				}).show();
	}

	/**
	 * Sorts the system's answer: each receiver that is PermissionCallbacks hears the granted and
	 * the refused ones, and when nothing was refused each receiver's method annotated
	 * {@code @AfterPermissionGranted(requestCode)} is called.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults, Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	/**
	 * True when some of perms were refused with "do not ask again": not held, and the system no
	 * longer wants a reason shown.
	 */
	public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
		for (String perm : perms) {
			if (!hasPermissions(host, perm) && !host.shouldShowRequestPermissionRationale(perm)) {
				return true;
			}
		}
		return false;
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		Class<?> type = receiver.getClass();
		while (type != null && type != Object.class) {
			for (Method method : type.getDeclaredMethods()) {
				AfterPermissionGranted mark = method.getAnnotation(AfterPermissionGranted.class);
				if (mark != null && mark.value() == requestCode) {
					if (method.getParameterTypes().length > 0) {
						throw new IllegalStateException("@AfterPermissionGranted method "
								+ method.getName() + " must take no arguments");
					}
					try {
						method.setAccessible(true);
						method.invoke(receiver);
					} catch (IllegalAccessException e) {
						Log.e("EasyPermissions", "cannot call " + method.getName(), e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					}
				}
			}
			type = type.getSuperclass();
		}
	}
}
