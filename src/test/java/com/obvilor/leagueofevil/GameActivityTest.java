/*
 * Drives the leagueofevil activity through Robolectric and reads the static fields the stubs keep,
 * to learn which services its lifecycle starts and with which keys. The build is chosen by the
 * noodle.version and noodle.platform system properties. These are cleared after each test so that
 * no choice leaks into the next. Because the stubs keep static state, each assertion sees whatever
 * the most recent create wrote.
 */
package com.obvilor.leagueofevil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.widget.EditText;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.obvilor.ads.InterstitialController;
import com.obvilor.noodlenews.NoodleGameServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@After
	public void clearBuild() {
		System.clearProperty("noodle.version");
		System.clearProperty("noodle.platform");
	}

	/**
	 * The properties are set before the activity is built, since the keys are expected to follow
	 * them by the time start returns.
	 */
	private static leagueofevil startBuild(String version, String platform) {
		System.setProperty("noodle.version", version);
		System.setProperty("noodle.platform", platform);
		return Robolectric.buildActivity(leagueofevil.class).create().start().get();
	}

	@Test
	public void lifecycleStartsAndEndsTheServices() throws Exception {
		ActivityController<leagueofevil> game = Robolectric.buildActivity(leagueofevil.class).create().start().resume();
		leagueofevil activity = game.get();

		assertTrue(activity.findViewById(R.id.game_gl_surfaceview) instanceof GLSurfaceView);
		assertTrue(activity.findViewById(R.id.textField) instanceof EditText);
		// By resume the activity is expected to have handed itself to the game services and set
		// the pop-up location.
		assertEquals(activity, NoodleGameServices.activity);
		assertTrue(NoodleGameServices.popUpLocationSet);
		// Amazon Insights made this install's unique id
		assertTrue(activity.getSharedPreferences("com.amazon.insights.preferences", 0).contains("uniqueId"));
		// 30000 differs from the stub's default of 10000 ms, which shows the activity set the
		// continue window itself.
		assertEquals(30000, FlurryAgent.continueSessionMillis);
		assertEquals("YOUR_FLURRY_KEY_FULL", FlurryAgent.apiKey);
		assertTrue(FlurryAgent.sessionActive);
		assertEquals(activity, InterstitialController.activity);
		assertEquals("YOUR_PLAYHAVEN_TOKEN_FULL", InterstitialController.playhavenToken);
		assertEquals("YOUR_CHARTBOOST_SIGNATURE_FULL_GOOGLE", InterstitialController.chartboostSignature);
		assertEquals("YOUR_CRITTERCISM_ID_FULL", Crittercism.appId);
		assertTrue(Crittercism.configuration.getBoolean("installNdk"));

		// Pausing and stopping is expected to end the Flurry session; destroy then finishes the
		// lifecycle.
		game.pause().stop();
		assertFalse(FlurryAgent.sessionActive);
		game.destroy();
	}

	@Test
	public void keysFollowTheBuild() {
		// Version 40 on platform 0 must get the free keys with the Google Chartboost ones, and 30
		// on platform 2 the full keys with the Amazon ones. 10 on platform 0 must get no keys at
		// all, leaving each one null.
		startBuild("40", "0");
		assertEquals("YOUR_FLURRY_KEY_FREE", FlurryAgent.apiKey);
		assertEquals("YOUR_PLAYHAVEN_SECRET_FREE", InterstitialController.playhavenSecret);
		assertEquals("YOUR_CHARTBOOST_APPID_FREE_GOOGLE", InterstitialController.chartboostAppId);
		assertEquals("YOUR_CRITTERCISM_ID_FREE", Crittercism.appId);

		startBuild("30", "2");
		assertEquals("YOUR_FLURRY_KEY_FULL", FlurryAgent.apiKey);
		assertEquals("YOUR_CHARTBOOST_APPID_FULL_AMAZON", InterstitialController.chartboostAppId);
		assertEquals("YOUR_CHARTBOOST_SIGNATURE_FULL_AMAZON", InterstitialController.chartboostSignature);

		startBuild("10", "0");
		assertNull(FlurryAgent.apiKey);
		assertNull(InterstitialController.playhavenToken);
		assertNull(InterstitialController.chartboostAppId);
		assertNull(Crittercism.appId);
	}
}
