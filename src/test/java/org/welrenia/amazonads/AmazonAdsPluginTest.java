/*
 * These tests drive AmazonAdsPlugin under Robolectric against a bare Activity. They check three
 * things: the views in the Activity's content frame, the log lines written by AdLayout and the
 * plug-in, and the messages Unity receives, which UnityPlayer writes as log lines tagged "Unity".
 * setUp installs a fresh Activity as UnityPlayer.currentActivity before each test. Each test keeps
 * its plug-in in the field so that tearDown can hide any banner left showing.
 */
package org.welrenia.amazonads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdLayout;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdsPluginTest {

	/**
	 * Audio and video both take one media flag, because AdProperties reports them together and
	 * only for MRAID 2 ads.
	 */
	private static final String PROPS = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><props canExpand=\"%s\" canPlayAudio=\"%s\" canPlayVideo=\"%s\" adType=\"%d\" />";

	private ViewGroup content;
	private AmazonAdsPlugin plugin;

	@Before
	public void setUp() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		content = game.findViewById(android.R.id.content);
	}

	// the plug-in is one static instance: no banner may outlive a test
	@After
	public void tearDown() {
		// A test that fails before initialising, or whose initialise returned null, leaves plugin
		// null, and nothing is hidden.
		if (plugin != null) {
			plugin.hideBanner();
		}
	}

	/**
	 * Returns the message texts for one tag in the order they were logged.
	 */
	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * An empty list throws IndexOutOfBoundsException, so an assertion built on it errors rather
	 * than failing a comparison.
	 */
	private static String last(List<String> messages) {
		return messages.get(messages.size() - 1);
	}

	/**
	 * The adType number follows the order of AdProperties.AdType. For example, loaded(true, true,
	 * 2) expects every flag "true" and adType="2", the MRAID 2 answer a 300x250 slot gets because
	 * 75000 square pixels is above 60000.
	 */
	private static String loaded(boolean expands, boolean media, int adType) {
		return "EasyAmazonAdsManager.OnBannerLoaded(" + String.format(PROPS, expands, media, media, adType) + ")";
	}

	private AdLayout banner() {
		// Requiring exactly one child catches both a second banner and one left behind.
		assertEquals(1, content.getChildCount());
		return (AdLayout) content.getChildAt(0);
	}

	@Test
	public void initialiseRegistersAndTellsUnity() {
		plugin = AmazonAdsPlugin.initialise("key", true, true);

		assertTrue(plugin != null);
		assertEquals("EasyAmazonAdsManager.OnInit(stand-in-1.0)", last(log("Unity")));
	}

	@Test
	public void initialiseWithoutActivityFails() {
		UnityPlayer.currentActivity = null;

		assertNull(AmazonAdsPlugin.initialise("key", false, false));
		assertTrue(last(log("Unity")).startsWith("EasyAmazonAdsManager.OnFailedToInit("));
	}

	@Test
	public void showBannerAddsOneFixedBannerAndRequestsAnAd() {
		plugin = AmazonAdsPlugin.initialise("key", true, true);
		plugin.showBanner(3, 1, true, 30, 1, true);
		AdLayout first = banner();
		// The second call, with other arguments, must leave the first banner in place unchanged.
		plugin.showBanner(1, 0, false, 20, 0, false);

		assertSame(first, banner());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) first.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(250, params.height);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
		// The request log reads gender code 1 as MALE and the last flag as geolocation.
		assertEquals("Ad request: size=300x250 testing=true age=30 gender=MALE geo=true", log("AdLayout").get(0));
		assertEquals(loaded(true, true, 2), last(log("Unity")));
	}

	@Test
	public void unknownCodesGiveAnAutoBannerAtTheTop() {
		plugin = AmazonAdsPlugin.initialise("key", false, false);
		// Size 9 and position 7 are out of range. The auto slot has zero area, so AdLayout loads
		// an image banner, which reports adType 0.
		plugin.showBanner(9, 7, false, 0, 5, true);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, params.height);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
		assertEquals(loaded(false, false, 0), last(log("Unity")));
	}

	// adType 0 and 2 are reported above
	@Test
	public void mraid1AdReportsAdType1() {
		plugin = AmazonAdsPlugin.initialise("key", false, false);
		// Size code 4 must fall between 50000 and 60000 square pixels to get an MRAID 1 ad.
		plugin.showBanner(4, 0, false, 0, 2, false);

		assertEquals(loaded(true, false, 1), last(log("Unity")));
	}

	@Test
	public void emptyAppKeyFailsToLoad() {
		plugin = AmazonAdsPlugin.initialise("", false, false);
		// AdLayout.loadAd rejects the empty key before it looks at the slot size.
		plugin.showBanner(2, 0, false, 0, 2, false);

		assertEquals("EasyAmazonAdsManager.OnBannerFailedToLoad(REQUEST_ERROR: No app key is registered)", last(log("Unity")));
	}

	@Test
	public void refreshBannerReplacesTheBanner() {
		plugin = AmazonAdsPlugin.initialise("key", false, false);
		// With no banner showing, refreshing adds no view.
		plugin.refreshBanner();
		assertEquals(0, content.getChildCount());

		plugin.showBanner(2, 0, false, 0, 2, false);
		AdLayout first = banner();
		plugin.refreshBanner();

		assertNotSame(first, banner());
		List<String> messages = log("Unity");
		// The second-to-last message is from the first banner and the last is from its
		// replacement.
		assertEquals(loaded(false, false, 0), messages.get(messages.size() - 2));
		assertEquals(loaded(false, false, 0), last(messages));
	}

	@Test
	public void hideBannerRemovesItAndAllowsANewOne() {
		plugin = AmazonAdsPlugin.initialise("key", true, true);
		plugin.showBanner(2, 0, false, 0, 2, false);
		AdLayout first = banner();
		plugin.hideBanner();

		assertEquals(0, content.getChildCount());
		assertEquals("Banner destroyed", last(log("AmazonAdsPlugin")));
		plugin.showBanner(2, 0, false, 0, 2, false);
		assertNotSame(first, banner());
	}

	@Test
	public void cleanupReleasesTheBanner() {
		plugin = AmazonAdsPlugin.initialise("key", false, false);
		plugin.showBanner(2, 0, false, 0, 2, false);
		plugin.cleanup();

		assertEquals(0, content.getChildCount());
	}

	@Test
	public void tapExpandsAndCollapseAdCollapses() {
		plugin = AmazonAdsPlugin.initialise("key", false, false);
		// Size code 3 is the 300x250 slot, whose MRAID 2 ad can expand, so the tap in
		// AdLayout.performClick sends OnBannerExpanded.
		plugin.showBanner(3, 0, false, 0, 2, false);
		banner().performClick();
		assertEquals("EasyAmazonAdsManager.OnBannerExpanded()", last(log("Unity")));

		plugin.collapseAd();
		assertEquals("EasyAmazonAdsManager.OnBannerCollapsed()", last(log("Unity")));
	}
}
