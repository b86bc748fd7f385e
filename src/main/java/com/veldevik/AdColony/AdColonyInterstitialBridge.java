/*
 * Connects a Cocos2d-x game to the AdColony video ad SDK through static state that holds the
 * activity and one zone id. The game calls init, then startWithAppId, then showVideo for each ad.
 * The ad listener reports each outcome to native code on the GL thread.
 */
package com.veldevik.AdColony;

import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdColonyInterstitialBridge {

	private static final String TAG = "AdColony";
	/**
	 * Must be set by init before any other call, because every other method dereferences it.
	 */
	static Cocos2dxActivity s_activity;
	private static String m_szAppId = "";
	static String m_szZoneId = "";

	private static AdColonyAdListener s_AdColonyDelegate = new AdColonyAdListener() {
		@Override
		public void onAdColonyAdStarted(AdColonyAd ad) {
			Log.d(TAG, "onAdColonyAdStarted");
			// Native callbacks are posted to the GL thread so that game code receives them on its
			// render thread, not the SDK's thread.
			s_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AdColonyInterstitialBridge.onAdColonyAdStarted(m_szZoneId);
				}
			});
		}

		@Override
		public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
			Log.d(TAG, "onAdColonyAdAttemptFinished");
			Log.d(TAG, "ad.notShown() " + ad.notShown());
			Log.d(TAG, "ad.canceled() " + ad.canceled());
			Log.d(TAG, "ad.noFill() " + ad.noFill());
			// Only a shown ad counts as a reward, sent with success true and name "0". Any other
			// outcome, such as canceled or no fill, is reported through onAdColonyCanceled.
			if (ad.shown()) {
				s_activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onAdColonyV4VCReward(true, "0");
					}
				});
			} else {
				s_activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onAdColonyCanceled();
					}
				});
			}
		}

	};

	// Define our on-screen ad availability listener
	private static AdColonyAdAvailabilityListener s_V4VCListener = new AdColonyAdAvailabilityListener() {
		@Override
		public void onAdColonyAdAvailabilityChange(boolean avail, String zone_id) {
			Log.e(TAG, "onAdColonyAdAvailabilityChange " + avail + "          "
					+ zone_id);
		}
	};

	public static void init(Cocos2dxActivity activity) {
		s_activity = activity;
	}

	public static void startWithAppId(String app_id, String zone_id) {
		m_szAppId = app_id;
		m_szZoneId = zone_id;
		AdColony.configure(s_activity, "", app_id, zone_id);
		AdColony.addAdAvailabilityListener(s_V4VCListener);
	}

	public static void showVideo() {
		s_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Builds a fresh ad object for each call, using the zone saved by startWithAppId.
				AdColonyVideoAd ad = new AdColonyVideoAd(m_szZoneId)
						.withListener(s_AdColonyDelegate);
				ad.show();
			}
		});
	}

	// Callbacks implemented in native code
	static native void onAdColonyV4VCReward(boolean success, String name);
	static native void onAdColonyCanceled();
	static native void onAdColonyAdStarted(String zone_id);
	private static native void onAdColonyAdAttemptFinished(String zone_id);
}
