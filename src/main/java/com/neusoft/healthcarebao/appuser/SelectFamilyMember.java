/*
 * Starts SelectMemberActivity for a result, using the caller's requestCode both as the request
 * code and as a "requestCode" extra in the Intent.
 */
package com.neusoft.healthcarebao.appuser;

import android.app.Activity;
import android.content.Intent;

/**
 * 选择家庭成员处理类
 * 
 *
 */
public class SelectFamilyMember {

	/**
	 * 跳转至选择就诊人
	 * @param activity 开始选择就诊人的Activity
	 */
	public static void GotoFamilyMember(Activity activity,int requestCode) {
		Intent intent = new Intent(activity, SelectMemberActivity.class);
		intent.putExtra("requestCode", requestCode);
		activity.startActivityForResult(intent,requestCode );
	}
}
