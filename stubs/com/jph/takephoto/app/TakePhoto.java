/*
 * Stand-in (small replacement) of com.jph.takephoto (TakePhoto) for this app; the library is not
 * served by a registry. Written from the app's callers.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

/**
 * Takes a picture with the camera or picks one from the gallery through the system's intents,
 * optionally makes it smaller, and hands it to a TakeResultListener. The host Activity passes its
 * onActivityResult on to {@link #onActivityResult}. Made with {@link TakePhotoImpl}.
 */
public interface TakePhoto {

	/** Hears how taking a picture ended. */
	interface TakeResultListener {
		void takeSuccess(TResult result);

		void takeFail(TResult result, String msg);

		void takeCancel();
	}

	/** Opens the camera; it writes the picture to outPutUri (a file uri). */
	void onPickFromCapture(Uri outPutUri);

	/** Opens the gallery to pick one picture. */
	void onPickFromDocuments();

	/** Pictures that come back from now on are compressed by config. */
	void onEnableCompress(CompressConfig config, boolean showCompressDialog);

	/** The host's onActivityResult; answers to other requests are left alone. */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
