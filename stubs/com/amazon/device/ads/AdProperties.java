// Stand-in for the Amazon Mobile Ads SDK's AdProperties: what a loaded ad can do.
package com.amazon.device.ads;

public class AdProperties {

	public enum AdType { IMAGE_BANNER, MRAID_1, MRAID_2 }

	private final AdType adType;

	AdProperties(AdType adType) {
		this.adType = adType;
	}

	public AdType getAdType() {
		return adType;
	}

	// rich media ads expand; only MRAID 2 ads play audio and video
	public boolean canExpand() {
		return adType != AdType.IMAGE_BANNER;
	}

	public boolean canPlayAudio() {
		return adType == AdType.MRAID_2;
	}

	public boolean canPlayVideo() {
		return adType == AdType.MRAID_2;
	}
}
