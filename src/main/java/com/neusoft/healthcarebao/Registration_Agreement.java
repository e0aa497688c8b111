package com.neusoft.healthcarebao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.neusoft.glmc.app.patient.R;

/**
 * 注册协议: shows the service agreement in the dialog the registration screen hands over.
 */
public class Registration_Agreement {
	private Context context;

	public Registration_Agreement(Context context) {
		this.context = context;
	}

	/**
	 * Fills the builder with the agreement's title and text and an OK button, and shows it.
	 */
	public void Register(AlertDialog.Builder dialog) {
		dialog.setTitle(context.getString(R.string.AboutActivity_ServiceProtect));
		dialog.setMessage(context.getString(R.string.AboutActivity_ServiceProtect_Content));
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog.show();
	}
}
