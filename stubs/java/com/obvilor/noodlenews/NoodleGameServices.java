package com.obvilor.noodlenews;

import android.app.Activity;

/**
 * Stand-in for the game services layer (sign-in, achievements), which is not rebuilt here: it
 * keeps the activity it was started with and whether the pop-up location was set.
 */
public class NoodleGameServices {

	public static Activity activity;
	public static boolean popUpLocationSet;

	public NoodleGameServices(Activity activity) {
		NoodleGameServices.activity = activity;
		popUpLocationSet = false;
	}

	public static void setPopUpLocation() {
		popUpLocationSet = true;
	}
}
