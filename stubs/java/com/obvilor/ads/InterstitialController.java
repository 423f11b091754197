package com.obvilor.ads;

import android.app.Activity;

/**
 * Stand-in for the interstitial ads (PlayHaven and Chartboost), which are not rebuilt here: it
 * keeps what init was given and shows no ad.
 */
public class InterstitialController {

	public static Activity activity;
	public static String playhavenToken;
	public static String playhavenSecret;
	public static String chartboostAppId;
	public static String chartboostSignature;

	public static void init(Activity activity, String playhavenToken, String playhavenSecret,
			String chartboostAppId, String chartboostSignature) {
		InterstitialController.activity = activity;
		InterstitialController.playhavenToken = playhavenToken;
		InterstitialController.playhavenSecret = playhavenSecret;
		InterstitialController.chartboostAppId = chartboostAppId;
		InterstitialController.chartboostSignature = chartboostSignature;
	}
}
