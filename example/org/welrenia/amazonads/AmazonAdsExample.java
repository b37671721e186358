package org.welrenia.amazonads;

import android.app.Activity;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start: plays Unity's part under Robolectric, the Android host here, as a game's script would,
// and prints what Unity receives with the plug-in's own log lines.
@RunWith(RobolectricTestRunner.class)
public class AmazonAdsExample {

	@Test
	public void run() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Robolectric keeps log lines in memory; this also prints each one as it is written.
		ShadowLog.stream = System.out;
		// Must come before initialise, which fails when no Activity is set here.
		UnityPlayer.currentActivity = game;

		AmazonAdsPlugin plugin = AmazonAdsPlugin.initialise("example-app-key", true, true);
		// a 300x250 banner at the bottom, whose ad can expand; a 30 year old player of unknown gender
		plugin.showBanner(3, 1, true, 30, 2, false);
		// the player taps the banner
		((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// The tap expanded the MRAID 2 ad, so this reports a collapse to Unity.
		plugin.collapseAd();
		plugin.refreshBanner();
		plugin.hideBanner();
		plugin.cleanup();
	}
}
