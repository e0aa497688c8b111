package com.neusoft.healthcarebao.appuser;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.healthcarebao.CallFunctionControl;
import com.neusoft.healthcarebao.MyApp;

/**
 * 登录处理类: opens a function that needs a logged-in user. Nobody logged in: the login screen
 * opens, and its result comes back to the activity under the function's code.
 */
public class UserLogin {

	/**
	 * @param activity 开始登录的Activity
	 * @param requestCode the function's code (FunctionCode)
	 */
	public static void GotoLogin(Activity activity, int requestCode) {
		if (((MyApp) activity.getApplication()).isLogin()) {
			new CallFunctionControl(activity).CallActivity(requestCode, new Intent());
		} else {
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
		}
	}
}
