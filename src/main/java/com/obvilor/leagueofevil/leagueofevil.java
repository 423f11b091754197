/*
 * Sets up the game's Android activity with its native libraries and third-party services. The
 * libraries load once, when the class is initialized. The constructor picks one set of service
 * keys for the edition and store and copies them into instance fields. Those fields are filled
 * before the lifecycle methods run, so onStart can read them when it starts the analytics session,
 * interstitial ads and crash reporting. onCreate builds the layout, game services and the A/B
 * testing client, and onStop closes the analytics session.
 */
package com.obvilor.leagueofevil;

import android.os.Bundle;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.obvilor.ads.InterstitialController;
import com.obvilor.noodlenews.NoodleAB;
import com.obvilor.noodlenews.NoodleGameServices;
import com.obvilor.noodlenews.ObvilorGameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class leagueofevil extends ObvilorGameActivity {

	/**
	 * Log tag for this class; the static block logs under its own literal tag instead.
	 */
	private static String TAG = "League of Evil";

	// -------------------------------------
	private static String flurry_key_full               = "YOUR_FLURRY_KEY_FULL";
	private static String flurry_key_free               = "YOUR_FLURRY_KEY_FREE";
	
	private static String playhaven_token_full          = "YOUR_PLAYHAVEN_TOKEN_FULL";
	private static String playhaven_secret_full         = "YOUR_PLAYHAVEN_SECRET_FULL";
	private static String playhaven_token_free          = "YOUR_PLAYHAVEN_TOKEN_FREE";
	private static String playhaven_secret_free         = "YOUR_PLAYHAVEN_SECRET_FREE";
	
	private static String chartboost_appid_full_google        = "YOUR_CHARTBOOST_APPID_FULL_GOOGLE";
	private static String chartboost_signature_full_google    = "YOUR_CHARTBOOST_SIGNATURE_FULL_GOOGLE";
	private static String chartboost_appid_free_google        = "YOUR_CHARTBOOST_APPID_FREE_GOOGLE";
	private static String chartboost_signature_free_google    = "YOUR_CHARTBOOST_SIGNATURE_FREE_GOOGLE";
	
	private static String chartboost_appid_full_amazon        = "YOUR_CHARTBOOST_APPID_FULL_AMAZON";
	private static String chartboost_signature_full_amazon    = "YOUR_CHARTBOOST_SIGNATURE_FULL_AMAZON";
	private static String chartboost_appid_free_amazon        = "YOUR_CHARTBOOST_APPID_FREE_AMAZON";
	private static String chartboost_signature_free_amazon    = "YOUR_CHARTBOOST_SIGNATURE_FREE_AMAZON";
	
	private static String crittercism_id_full           = "YOUR_CRITTERCISM_ID_FULL";
	private static String crittercism_id_free           = "YOUR_CRITTERCISM_ID_FREE";

	private static String amazon_insights_application_key = "YOUR_AMAZON_INSIGHTS_APPLICATION_KEY"; // used by both full and free
	private static String amazon_insights_private_key   = "YOUR_AMAZON_INSIGHTS_PRIVATE_KEY";

	// -------------------------------------

	private String flurry_key;
	/**
	 * Set only by setAPIKeys; if version matches neither branch there, these stay null and onStart
	 * passes null to each service.
	 */
	private String playhaven_token;
	private String playhaven_secret;
	private String chartboost_appid;
	private String chartboost_signature;
	private String crittercism_id;

	static {
		Log.v("leagueofevil", "static load libs start");
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("objc");
		System.loadLibrary("foundation");
		System.loadLibrary("coregraphics");
		System.loadLibrary("uikit");
		System.loadLibrary("cocos2d");
		System.loadLibrary("noodle");
		System.loadLibrary("gameservices");
		System.loadLibrary("ogg");
		System.loadLibrary("vorbis");
		System.loadLibrary("openal");
		System.loadLibrary("cocosdenshion_al");
		System.loadLibrary("game");
		Log.v("leagueofevil", "static load libs finished");
	}

	/**
	 * The three flags go to the superclass constructor, and setAPIKeys then reads the inherited
	 * version and platform fields.
	 */
	public leagueofevil() {
		super(true, true, true);
		setAPIKeys();
	}

	/**
	 * Version 40 picks the free keys and 30 the full keys; platform 0 picks the Google Chartboost
	 * pair and any other value the Amazon pair. For example, version 30 on platform 1 gives the
	 * full Flurry, PlayHaven and Crittercism keys with the full Amazon Chartboost pair.
	 */
	private void setAPIKeys() {
		if (40 == version) {
			Log.i(TAG, "using free version API keys");
			flurry_key = flurry_key_free;
			playhaven_token = playhaven_token_free;
			playhaven_secret = playhaven_secret_free;
			crittercism_id = crittercism_id_free;
			if ( 0 == platform ){
				Log.i(TAG, "using google API keys");
				chartboost_appid = chartboost_appid_free_google;
				chartboost_signature = chartboost_signature_free_google;
			} else {
				Log.i(TAG, "using amazon API keys");
				chartboost_appid = chartboost_appid_free_amazon;
				chartboost_signature = chartboost_signature_free_amazon;
			}
		} else if (30 == version) {
			Log.i(TAG, "using full version API keys");
			flurry_key = flurry_key_full;
			playhaven_token = playhaven_token_full;
			playhaven_secret = playhaven_secret_full;
			crittercism_id = crittercism_id_full;
			if ( 0 == platform ){
				Log.i(TAG, "using google API keys");
				chartboost_appid = chartboost_appid_full_google;
				chartboost_signature = chartboost_signature_full_google;
			} else {
				Log.i(TAG, "using amazon API keys");
				chartboost_appid = chartboost_appid_full_amazon;
				chartboost_signature = chartboost_signature_full_amazon;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// begin flurry
		FlurryAgent.setContinueSessionMillis(30000);
		FlurryAgent.onStartSession(this, flurry_key);
		InterstitialController.init(this, playhaven_token, playhaven_secret, chartboost_appid, chartboost_signature);
		
		JSONObject crittercismConfiguration = new JSONObject();
		// Adds the installNdk option to the Crittercism configuration; if the put fails, the error
		// is logged and the configuration is passed on as is.
		try { crittercismConfiguration.put("installNdk", true); }
		catch (JSONException e) { e.printStackTrace(); Log.e("Crittercism", "error initializing: " + e); }
		Crittercism.init(getApplicationContext(), crittercism_id, crittercismConfiguration);
	}

	@Override
	protected void onStop() {
		// end flurry
		FlurryAgent.onEndSession(this);
		// The Flurry session is ended before the superclass stop runs, which mirrors onStart.
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and view ids are handed to the superclass overload, which builds the game
		// view.
		super.onCreate(savedInstanceState, R.layout.game_demo,
				R.id.game_gl_surfaceview, R.id.textField);

		new NoodleGameServices(this);
		NoodleGameServices.setPopUpLocation();
		// Initializes Amazon Insights with the shared keys, which NoodleAB's static A/B test and
		// event methods rely on later.
		new NoodleAB(this, amazon_insights_application_key, amazon_insights_private_key);
	}

}
