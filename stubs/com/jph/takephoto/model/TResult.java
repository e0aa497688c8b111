/*
 * Stand-in (small replacement) of com.jph.takephoto (TakePhoto) for this app; the library is not
 * served by a registry. Written from the app's callers.
 */
package com.jph.takephoto.model;

/**
 * The outcome of taking or picking a picture, handed to TakePhoto.TakeResultListener.
 */
public class TResult {
	private final TImage image;

	private TResult(TImage image) {
		this.image = image;
	}

	public static TResult of(TImage image) {
		return new TResult(image);
	}

	/** The picture, or null when there is none (a failure). */
	public TImage getImage() {
		return image;
	}
}
