package com.obvilor.noodlenews;

import android.app.Activity;
import android.util.Log;

import com.amazon.insights.ABTest;
import com.amazon.insights.AmazonInsights;
import com.amazon.insights.CustomEvent;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationListener;

/**
 * The constructor must run once before getVariations or recordEvent is used.
 */
public class NoodleAB {

	/**
	 * global activity reference
	 */
	private Activity context = null;

	// ------------------- currently running test
	private static Variation currentVariation = null;
	
	/**
	 * constructor
	 * @param context parent activity
	 */
	public NoodleAB(Activity context, String app_key, String priv_key) {
		Log.v("NoodleAB", "--- creating");
		
		this.context = context;
		AmazonInsights
				.withApplicationKey(app_key) // YOUR_APPLICATION_KEY
				.withPrivateKey(priv_key) // YOUR_PRIVATE_KEY
				.withContext(this.context)
				.initialize();
		
	}
	
	/**
	 * requests the variations of a project; the result is kept for getVariationString
	 * @param project name of the A/B test project
	 */
	public static void getVariations( String project ){
		Log.v("NoodleAB", "--- getVariations --- " + project);
		ABTest.getVariationsByProjectNames( project )
		.withVariationListener(project, new VariationListener() {
			@Override
			public void onVariationAvailable(Variation variation) {
				Log.v("NoodleAB", "--- getVariations -- onVariationAvailable");
				// This is shared by all projects, so the last variation delivered replaces any
				// earlier one.
				currentVariation = variation;
			}
		});
	}
	
	public static String getVariationString( String variable_name, String default_value ){
		// no variation received yet
		if (currentVariation == null) {
			// Callers get the default until a variation arrives, so every read must pass a usable
			// default.
			return default_value;
		}
		String value = currentVariation.getVariableAsString(variable_name, default_value);
		Log.v("NoodleAB", "--- getVariationString -- onVariationAvailable -- " + value);
		return value;
	}
	
	public static void recordEvent( String name ){
		Log.v("NoodleAB", "--- recordEvent -- " + name);
		CustomEvent.create(name).record();
	}
	
}
