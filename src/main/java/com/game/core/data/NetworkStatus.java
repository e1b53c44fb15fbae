/*
 * Asks the system ConnectivityManager for the active network and reports true only when one exists
 * and is connected; a missing manager or no active network gives false.
 */
package com.game.core.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.pelvavik.android.tinysantapro.tinysanta;

/**
 * Tells whether the device has a network connection.
 */
public final class NetworkStatus {

	public static boolean isAvailable() {
		ConnectivityManager manager = (ConnectivityManager) tinysanta.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
