/*
 * Reports whether the device has a connected active network, asking the platform's connectivity
 * service again on every call.
 */
package com.elvidor.plantszombies2cheats.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {

	/**
	 * True when the active network is connected.
	 */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, so it counts as offline, as does
		// one that exists but is not connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
