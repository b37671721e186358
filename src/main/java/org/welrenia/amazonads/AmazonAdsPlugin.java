/*
 * Connects a Unity game to the Amazon mobile ads SDK and shows at most one banner over the
 * activity's content view. Public methods, called from Unity, store settings on a shared singleton
 * and post a Runnable to the UI thread. The underscore methods then do the SDK and view work on
 * that thread. initialise must be called first, because it sets the activity that every other
 * public method posts through. Results and ad events go back to Unity as UnitySendMessage calls to
 * the "EasyAmazonAdsManager" object.
 */
package org.welrenia.amazonads;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class AmazonAdsPlugin {

	static String LOGTAG = "AmazonAdsPlugin";
	static int maxFailCount = 5;
	
	private Activity activity = null;
	/**
	 * The banner now attached to the screen, or null. _showBanner does nothing while it is set,
	 * and _hideBanner clears it so a new banner can be built.
	 */
	private AdLayout view = null;

	/**
	 * The window's content view, which the banner is added to and removed from.
	 */
	private ViewGroup adViewContainer = null;

	private String appKey;
	private boolean isTesting = false;
	private boolean isLogging = false;
	private boolean isFixedSize = false;
	/**
	 * These settings are written by showBanner on the caller's thread and read later by
	 * _showBanner on the UI thread.
	 */
	private AdSize adSize;
	private int gravity;
	private AdTargetingOptions adOptions = new AdTargetingOptions();

	/**
	 * The single shared instance that initialise fills in and returns. showBanner writes its
	 * settings to this object.
	 */
	private static final AmazonAdsPlugin instance = new AmazonAdsPlugin();

	/**
	 * Each Runnable is created once per instance and reused every time its action is posted to the
	 * UI thread.
	 */
	private Runnable doInitialise = new Runnable() {
		@Override
		public void run() {
			_initialise();
		}
	};

	private Runnable doShowBanner = new Runnable() {
		@Override
		public void run() {
			_showBanner();
		}
	};

	private Runnable doRefreshBanner = new Runnable() {
		@Override
		public void run() {
			_refreshBanner();
		}
	};

	private Runnable doHideBanner = new Runnable() {
		@Override
		public void run() {
			_hideBanner();
		}
	};

	private Runnable doCleanup = new Runnable() {
		@Override
		public void run() {
			_cleanup();
		}
	};

	private Runnable doCollapseAd = new Runnable() {
		@Override
		public void run() {
			_collapseAd();
		}
	};

	//Initializes the plugin instance
	public static AmazonAdsPlugin initialise(String appKey, boolean isTesting, boolean isLogging) {
		if (isLogging) {
			Log.d(LOGTAG, "Initialising");
		}

		try 
		{
			// The lookup sits inside the try, so if there is no current activity or window, Unity
			// gets OnFailedToInit and the caller gets null.
			instance.adViewContainer = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			
			instance.appKey = appKey;
			instance.isTesting = isTesting;
			instance.isLogging = isLogging;

			instance.activity = UnityPlayer.currentActivity;

			// SDK registration runs later on the UI thread, after this method has already
			// returned. Unity should wait for the OnInit message before showing ads.
			instance.activity.runOnUiThread(instance.doInitialise);  
		} 
		catch (Exception ex) 
		{
			// tell Unity about the exception
			UnityPlayer.UnitySendMessage("EasyAmazonAdsManager", "OnFailedToInit", ex.getMessage());
						
			Log.e(LOGTAG, "Error while creating ad request: " + ex.getMessage());
			ex.printStackTrace();
			return null;
		}

		return instance;
	}

	private void _initialise() {
		// set API key
		AdRegistration.setAppKey(appKey);

		// enable/disable testing mode
		AdRegistration.enableTesting(isTesting);
		
		// enable/disable test logging
		AdRegistration.enableLogging(isLogging);

		// The OnInit message carries the SDK version string as its payload.
		UnityPlayer.UnitySendMessage("EasyAmazonAdsManager", "OnInit", AdRegistration.getVersion());

		if (isLogging) {
			Log.d(LOGTAG, "Initialised");
		}
	}

	//Shows a banner of the requested size in the requested position
	public void showBanner(int size, int placement, boolean isGeolocationEnabled, int age, int gender, boolean isFixedSize) {

		// Size codes 0 to 6 map to SDK sizes. Any other code, such as 7, logs a warning and falls
		// back to SIZE_AUTO.
		switch (size) {
		case 0:
			instance.adSize = AdSize.SIZE_AUTO;
			break;
		case 1:
			instance.adSize = AdSize.SIZE_300x50;
			break;
		case 2:
			instance.adSize = AdSize.SIZE_320x50;
			break;
		case 3:
			instance.adSize = AdSize.SIZE_300x250;
			break;
		case 4:
			instance.adSize = AdSize.SIZE_600x90;
			break;
		case 5:
			instance.adSize = AdSize.SIZE_728x90;
			break;
		case 6:
			instance.adSize = AdSize.SIZE_1024x50;
			break;
		default:
			Log.w(LOGTAG, "Unknown banner size: " + size + "!");
			instance.adSize = AdSize.SIZE_AUTO;
			break;
		}

		// Placement 0 is top and 1 is bottom. Any other value logs a warning and uses top. The
		// banner is always centred horizontally.
		switch (placement) {
		case 0: // TOP
			instance.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		case 1: // BOTTOM
			instance.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
		default:
			Log.w(LOGTAG, "Unknown placement: " + placement + "!");
			instance.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		}

		// Gender codes are 0 female, 1 male and 2 unknown. Any other code logs a warning and is
		// treated as unknown.
		switch (gender) {
		case 0:
			instance.adOptions.setGender(AdTargetingOptions.Gender.FEMALE);
			break;

		case 1:
			instance.adOptions.setGender(AdTargetingOptions.Gender.MALE);
			break;

		case 2:
			instance.adOptions.setGender(AdTargetingOptions.Gender.UNKNOWN);
			break;
			
		default:
			Log.w(LOGTAG, "Unknown gender: " + gender + "!");
			instance.adOptions.setGender(AdTargetingOptions.Gender.UNKNOWN);
			break;
		}

		instance.isFixedSize = isFixedSize;
		instance.adOptions.setAge(age);
		instance.adOptions.enableGeoLocation(isGeolocationEnabled);
		// The settings are stored before posting so _showBanner can read them. If a banner is
		// already shown, the new settings take effect only after refreshBanner or hideBanner
		// followed by showBanner.
		activity.runOnUiThread(doShowBanner);
	}

	private void _showBanner() {
		// if we have a view already; no need to create a new one
		if (view != null) 
			return;

		// The new view is sized, given the listener and asked to load before it is added to the
		// container. Failures are only logged, and Unity is not told.
		try {
			// create the banner view
			view = new AdLayout(activity, adSize);

			// set parameters for the new view
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
			
			// if we have a fixed size; patch the layout
			if (this.isFixedSize) {
				
				// With a fixed size, the MATCH_PARENT width is replaced by the ad's own dimensions
				// in raw pixels, so SIZE_728x90 gives 728 by 90. SIZE_AUTO has no dimensions, so
				// it keeps full width and wrapped height and logs a warning.
				if (this.adSize == AdSize.SIZE_300x50) 
				{
					params.width = 300;
					params.height = 50;
				} 
				else if (this.adSize == AdSize.SIZE_320x50) 
				{
					params.width = 320;
					params.height = 50;
				} 
				else if (this.adSize == AdSize.SIZE_300x250) 
				{
					params.width = 300;
					params.height = 250;
				} 
				else if (this.adSize == AdSize.SIZE_600x90) 
				{
					params.width = 600;
					params.height = 90;
				} 
				else if (this.adSize == AdSize.SIZE_728x90) 
				{
					params.width = 728;
					params.height = 90;
				} 
				else if (this.adSize == AdSize.SIZE_1024x50) 
				{
					params.width = 1024;
					params.height = 50;
				} 
				else 
				{
					Log.w(LOGTAG, "Fixed ad sizes cannot be used with the specified banner size");
				}
			}
			
			view.setLayoutParams(params);

			// setup the listener so we can pass ad events on to unity
			view.setListener(listener);

			// set ad options and load a new ad request here
			view.loadAd(adOptions);
			
			// and really add the view to the displayed content
			adViewContainer.addView(view);
			
			if (isLogging) {
				Log.d(LOGTAG, "Banner requested");
			}
		} 
		catch (Exception ex) 
		{
			Log.e(LOGTAG, "Error while creating ad request: " + ex.getMessage());
			ex.printStackTrace();
			// drop the failed view, which is not shown, so a later show can build a new one
			view = null;
			return;
		}
	}

	//Refreshes the current banner
	public void refreshBanner() {
		activity.runOnUiThread(doRefreshBanner);
	}

	/**
	 * Hiding first is required because _showBanner returns early while a view exists. The new
	 * banner uses the most recently stored size, placement and targeting.
	 */
	private void _refreshBanner() {
		// if we have a view; get rid of it and create a new one
		if (view != null) {
			_hideBanner();
			_showBanner();
		}
	}

	//Hides the current banner, if any
	public void hideBanner() {
		activity.runOnUiThread(doHideBanner);
	}

	private void _hideBanner() {
		// no view? don't destroy it   
		if (view == null)
			return;

		try {
			// The view is taken out of its parent before it is destroyed, so the container never
			// holds a destroyed view.
			ViewGroup parentView = (ViewGroup) view.getParent();
			parentView.removeView(view);

			// clean up the view
			view.destroy();
			// Clearing the field lets the next show build a fresh banner.
			view = null;

			// we are done
			if (isLogging) {
				Log.d(LOGTAG, "Banner destroyed");
			}
		} catch (Exception ex) {
			Log.e(LOGTAG,"Error while hiding ad view: " + ex.getMessage());
			ex.printStackTrace();
		}   
	}

	//Destroys the current banner and releases all related resources
	public void cleanup() {
		activity.runOnUiThread(doCleanup);
	}

	/**
	 * Cleanup does the same work as hiding: it detaches and destroys the current banner.
	 */
	private void _cleanup() {
		_hideBanner();
	}

	//Collapse any expanded ads
	public void collapseAd() {
		activity.runOnUiThread(doCollapseAd);
	}

	/**
	 * If there is no banner this does nothing, so calling it when nothing is expanded is harmless.
	 */
	public void _collapseAd() {
		if (view != null) {
			if (isLogging) {
				Log.d(LOGTAG, "Collapsing expanded ad");
			}

			view.collapseAd();
		}
	}

	// A basic ad listener, that passes all events to Unity
	private AdListener listener = new AdListener () {

		@Override
		public void onAdFailedToLoad(AdLayout ad, AdError error) {
			
			Log.w("AdListener.error: ", error.getMessage());
			
			// The failure payload is the error code and message joined by a colon, such as "3:
			// message".
			UnityPlayer.UnitySendMessage("EasyAmazonAdsManager", "OnBannerFailedToLoad", error.getCode() + ": " + error.getMessage());
		}

		@Override
		public void onAdLoaded(AdLayout ad, AdProperties properties) {
			try {
                // Builds a UTF-8 XML document with one props element. Its attributes are
                // canExpand, canPlayAudio, canPlayVideo and a numeric adType, and Unity receives
                // this text as the OnBannerLoaded payload.
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.startTag("", "props");
				serializer.attribute("", "canExpand", Boolean.toString(properties.canExpand()));
				serializer.attribute("", "canPlayAudio", Boolean.toString(properties.canPlayAudio()));
				serializer.attribute("", "canPlayVideo", Boolean.toString(properties.canPlayVideo()));
				// Ad type codes are 0 image banner, 1 MRAID 1 and 2 MRAID 2. Any other type is
				// reported as 0.
				int adType = 0;

				switch(properties.getAdType())
				{
				case IMAGE_BANNER:
					adType = 0;
					break;
				case MRAID_1:
					adType = 1;
					break;
				case MRAID_2:
					adType = 2;
					break;
				default:
					break;
				}

				serializer.attribute("", "adType", String.valueOf(adType));
				serializer.endTag("", "props");
				serializer.endDocument();
				
		      UnityPlayer.UnitySendMessage("EasyAmazonAdsManager", "OnBannerLoaded", writer.toString());
		    } catch (IllegalArgumentException e) {
                Log.e(LOGTAG, "Error while serialising ad properties: " + e.getMessage());
                e.printStackTrace();
		    } catch (IllegalStateException e) {
                Log.e(LOGTAG, "Error while serialising ad properties: " + e.getMessage());
                e.printStackTrace();
		    } catch (IOException e) {
                Log.e(LOGTAG, "Error while serialising ad properties: " + e.getMessage());
                e.printStackTrace();
		    }
		}

		@Override
		public void onAdExpanded(AdLayout ad) {
			// Expand and collapse events carry an empty payload, because Unity only needs the
			// event name.
			UnityPlayer.UnitySendMessage("EasyAmazonAdsManager", "OnBannerExpanded", "");
		}

		@Override
		public void onAdCollapsed(AdLayout ad) {
			UnityPlayer.UnitySendMessage("EasyAmazonAdsManager", "OnBannerCollapsed", "");
		}
	};

}
