/*
 * Stand-in (small replacement) of com.jph.takephoto (TakePhoto) for this app; the library is not
 * served by a registry. Written from the app's callers.
 */
package com.jph.takephoto.model;

/**
 * One taken or picked picture: the file to use (compressed, or as it came when no compression
 * was asked for).
 */
public class TImage {
	private final String compressPath;

	public TImage(String compressPath) {
		this.compressPath = compressPath;
	}

	public String getCompressPath() {
		return compressPath;
	}
}
