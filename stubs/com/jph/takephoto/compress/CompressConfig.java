/*
 * Stand-in (small replacement) of com.jph.takephoto (TakePhoto) for this app; the library is not
 * served by a registry. Written from the app's callers.
 */
package com.jph.takephoto.compress;

/**
 * How a picture is made smaller: its longer side at most maxPixel pixels and its JPEG file at
 * most maxSize bytes; reserveRaw keeps the uncompressed file.
 */
public class CompressConfig {
	private final int maxSize;
	private final int maxPixel;
	private final boolean reserveRaw;

	private CompressConfig(Builder builder) {
		this.maxSize = builder.maxSize;
		this.maxPixel = builder.maxPixel;
		this.reserveRaw = builder.reserveRaw;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public int getMaxPixel() {
		return maxPixel;
	}

	public boolean isEnableReserveRaw() {
		return reserveRaw;
	}

	/** Builds a CompressConfig; unset values are 100 KB, 1200 pixels and keep the raw file. */
	public static class Builder {
		private int maxSize = 100 * 1024;
		private int maxPixel = 1200;
		private boolean reserveRaw = true;

		public Builder setMaxSize(int maxSize) {
			this.maxSize = maxSize;
			return this;
		}

		public Builder setMaxPixel(int maxPixel) {
			this.maxPixel = maxPixel;
			return this;
		}

		public Builder enableReserveRaw(boolean reserveRaw) {
			this.reserveRaw = reserveRaw;
			return this;
		}

		public CompressConfig create() {
			return new CompressConfig(this);
		}
	}
}
