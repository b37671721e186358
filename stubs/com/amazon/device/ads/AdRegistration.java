// Stand-in for the Amazon Mobile Ads SDK's AdRegistration: keeps what the app registers.
package com.amazon.device.ads;

public class AdRegistration {

	static String appKey;
	static boolean isTesting;
	static boolean isLogging;

	public static void setAppKey(String appKey) {
		AdRegistration.appKey = appKey;
	}

	public static void enableTesting(boolean enable) {
		isTesting = enable;
	}

	public static void enableLogging(boolean enable) {
		isLogging = enable;
	}

	/**
	 * Fixed here; the SDK reports its own version.
	 */
	public static String getVersion() {
		return "stand-in-1.0";
	}
}
