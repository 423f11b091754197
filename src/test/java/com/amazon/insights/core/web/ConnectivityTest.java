/*
 * Checks what Connectivity reports under Robolectric. Each case installs an active NetworkInfo on
 * the shadow ConnectivityManager, or turns on airplane mode, and only then builds a fresh
 * Connectivity, so no assertion relies on an instance noticing a later change.
 */
package com.amazon.insights.core.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

	private final Application context = RuntimeEnvironment.getApplication();

	private void activeNetwork(NetworkInfo info) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/**
	 * Keeps the detailed and the coarse state in step, both CONNECTED or both DISCONNECTED, with
	 * subtype 0 and the network marked available.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void networkTypes() {
		// A connected WiMAX network is expected to count as Wi-Fi and not as mobile.
		activeNetwork(network(ConnectivityManager.TYPE_WIMAX, true));
		assertTrue(new Connectivity(context).hasWifi());
		assertFalse(new Connectivity(context).hasMobile());

		activeNetwork(network(ConnectivityManager.TYPE_WIFI, false));
		assertFalse(new Connectivity(context).isConnected());

		// with no active network a device with a ConnectivityManager counts as on mobile
		activeNetwork(null);
		assertTrue(new Connectivity(context).hasMobile());
	}

	@Test
	public void airplaneModeDisconnects() {
		activeNetwork(network(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(new Connectivity(context).isConnected());
		// Only airplane mode changes here, yet isConnected must turn false while the active
		// network is still a connected Wi-Fi.
		Settings.System.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		assertFalse(new Connectivity(context).isConnected());
	}
}
