// Stand-in for the Amazon Mobile Ads SDK's AdListener: how an AdLayout tells the app what happened.
package com.amazon.device.ads;

public interface AdListener {

	void onAdFailedToLoad(AdLayout view, AdError error);

	void onAdLoaded(AdLayout view, AdProperties properties);

	void onAdExpanded(AdLayout view);

	void onAdCollapsed(AdLayout view);
}
