package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent, which sends nothing here: it keeps the key and the
 * session, and a start within the continue window after an end continues the same session.
 */
public final class FlurryAgent {

	public static long continueSessionMillis = 10000;
	public static String apiKey;
	public static boolean sessionActive;
	/** How many sessions were started; a continued session is not counted again. */
	public static int sessions;

	private static long endedAt = Long.MIN_VALUE;

	public static void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		long now = System.currentTimeMillis();
		if (!sessionActive && (endedAt == Long.MIN_VALUE || now - endedAt > continueSessionMillis)) {
			sessions++;
		}
		sessionActive = true;
	}

	public static void onEndSession(Context context) {
		sessionActive = false;
		endedAt = System.currentTimeMillis();
	}
}
