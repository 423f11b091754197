package com.amazon.insights.core.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.amazon.insights.core.log.Logger;

/**
 * Checks the mobile device's current connectivity state and is a container for that state.
 */
public class Connectivity {
  private static final Logger logger = Logger.getLogger(Connectivity.class);

  public enum Network {
    MOBILE, WIFI
  }

  protected boolean hasWifi;
  protected boolean hasMobile;
  protected boolean inAirplaneMode;

  /**
   * Constructs an object describing the connectivity state of the device.
   *
   * @param context
   *     the context used to look up the connectivity state
   */
  public Connectivity(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // The setting is read with a default of 0, so a missing value counts as airplane mode off.
    inAirplaneMode = Settings.System.getInt(
        context.getContentResolver(),
        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    logger.v("Airplane mode: " + inAirplaneMode);

    NetworkInfo info = null;
    if (cm != null) {
      info = cm.getActiveNetworkInfo();
    }

    hasWifi = false;
    // With no active network info, a device that has a ConnectivityManager is still assumed to be
    // on mobile. Without one, both flags stay false.
    hasMobile = (cm != null);
    if (info != null) {
      // An inactive or disconnected network clears both flags, overriding the default above.
      if (info.isConnectedOrConnecting()) {
        int type = info.getType();
        // WiMAX is reported as wifi, not mobile.
        hasWifi = (type == ConnectivityManager.TYPE_WIFI
            || type == ConnectivityManager.TYPE_WIMAX);
        hasMobile = (type == ConnectivityManager.TYPE_MOBILE
            || type == ConnectivityManager.TYPE_MOBILE_DUN
            || type == ConnectivityManager.TYPE_MOBILE_HIPRI
            || type == ConnectivityManager.TYPE_MOBILE_MMS
            || type == ConnectivityManager.TYPE_MOBILE_SUPL);
      } else {
        hasMobile = false;
      }
    }

    logger.v(String.format("Device Connectivity (%s)",
        hasWifi ? "On Wifi" :
            hasMobile ? "On Mobile" : "No network connectivity"));
  }

  /**
   * Indicates whether the device is connected to any network.
   *
   * @return whether connected to a network.
   */
  public boolean isConnected() {
    return hasWifi() || hasMobile();
  }

  /**
   * Indicates whether the device is connected to a wifi network.
   *
   * @return whether connected to a wifi network.
   */
  public boolean hasWifi() {
    // Airplane mode overrides the stored flag, so isConnected() is false in airplane mode whatever
    // network was seen.
    return hasWifi && !inAirplaneMode;
  }

  /**
   * Indicates whether the device is connected to a mobile network.
   *
   * @return whether connected to a mobile network.
   */
  public boolean hasMobile() {
    return hasMobile && !inAirplaneMode;
  }

}
