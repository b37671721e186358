// Stand-in for the Amazon Mobile Ads SDK's AdLayout: a banner view that answers its own requests,
// since no ad service can be reached here.
package com.amazon.device.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdLayout extends View {

	private final AdSize adSize;
	private AdListener listener;
	private AdProperties properties;
	private boolean isExpanded = false;
	private boolean isDestroyed = false;

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
		this.adSize = adSize;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Fails with no app key registered. Otherwise the larger the slot, the richer the ad: under
	 * 50000 square pixels (auto, 300x50, 320x50) an image banner, under 60000 (1024x50, 600x90)
	 * an MRAID 1 ad, above that (728x90, 300x250) an MRAID 2 ad.
	 */
	public void loadAd(AdTargetingOptions options) {
		if (AdRegistration.isLogging) {
			Log.d("AdLayout", "Ad request: size=" + adSize + " testing=" + AdRegistration.isTesting + " " + options);
		}
		if (isDestroyed) {
			return;
		}
		if (AdRegistration.appKey == null || AdRegistration.appKey.isEmpty()) {
			listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR, "No app key is registered"));
			return;
		}
		int area = adSize.width * adSize.height;
		properties = new AdProperties(area < 50000 ? AdProperties.AdType.IMAGE_BANNER
				: area < 60000 ? AdProperties.AdType.MRAID_1 : AdProperties.AdType.MRAID_2);
		// The listener hears back before loadAd returns; the SDK answers only after a network
		// request.
		listener.onAdLoaded(this, properties);
	}

	// the player's tap expands a loaded ad that can expand
	@Override
	public boolean performClick() {
		if (!isDestroyed && !isExpanded && properties != null && properties.canExpand()) {
			isExpanded = true;
			listener.onAdExpanded(this);
		}
		return super.performClick();
	}

	public void collapseAd() {
		if (!isDestroyed && isExpanded) {
			isExpanded = false;
			listener.onAdCollapsed(this);
		}
	}

	public void destroy() {
		isDestroyed = true;
	}
}
