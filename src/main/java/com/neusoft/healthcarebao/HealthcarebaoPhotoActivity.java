package com.neusoft.healthcarebao;

import android.content.Intent;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;
import com.neusoft.healthcarebao.util.ToastUtil;

/**
 * Base of the screens that take or pick a picture: getTakePhoto() opens the camera or the gallery,
 * the answer comes back through onActivityResult, and takeSuccess gets the picture.
 */
public class HealthcarebaoPhotoActivity extends HealthcarebaoActivity implements TakePhoto.TakeResultListener {
	private TakePhoto takePhoto;

	public TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			takePhoto = new TakePhotoImpl(this, this);
		}
		return takePhoto;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getTakePhoto().onActivityResult(requestCode, resultCode, data);
	}

	/** The picture is taken; a screen that shows or sends it overrides this. */
	@Override
	public void takeSuccess(TResult result) {
	}

	@Override
	public void takeFail(TResult result, String msg) {
		ToastUtil.makeText(this, msg).show();
	}

	/** The user went back without a picture: the screen stays as it was. */
	@Override
	public void takeCancel() {
	}
}
