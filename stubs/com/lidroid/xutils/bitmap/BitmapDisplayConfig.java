// Stand-in for xUtils 2 (com.lidroid.xutils): the display settings a BitmapUtils load used.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
	private final boolean autoRotation;
	private final boolean showOriginal;

	public BitmapDisplayConfig(boolean autoRotation, boolean showOriginal) {
		this.autoRotation = autoRotation;
		this.showOriginal = showOriginal;
	}

	public boolean isAutoRotation() {
		return autoRotation;
	}

	public boolean isShowOriginal() {
		return showOriginal;
	}
}
