// Stand-in for the Amazon Mobile Ads SDK's AdSize: the banner slots an app can ask for.
package com.amazon.device.ads;

public class AdSize {

	// the service picks the slot that fits the screen
	public static final AdSize SIZE_AUTO = new AdSize(0, 0);
	public static final AdSize SIZE_300x50 = new AdSize(300, 50);
	public static final AdSize SIZE_320x50 = new AdSize(320, 50);
	public static final AdSize SIZE_300x250 = new AdSize(300, 250);
	public static final AdSize SIZE_600x90 = new AdSize(600, 90);
	public static final AdSize SIZE_728x90 = new AdSize(728, 90);
	public static final AdSize SIZE_1024x50 = new AdSize(1024, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width == 0 ? "auto" : width + "x" + height;
	}
}
