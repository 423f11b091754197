package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the Crittercism crash reporting agent, which reports nothing here: it keeps the
 * app id and the configuration that init was given.
 */
public final class Crittercism {

	public static String appId;
	public static JSONObject configuration;

	public static void init(Context context, String appId, JSONObject configuration) {
		Crittercism.appId = appId;
		Crittercism.configuration = configuration;
	}
}
