// Stand-in for the analytics service's SDK (not rebuilt): it logs each event instead of sending it.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static EasyTracker getTracker() {
		return INSTANCE;
	}

	/**
	 * Starts no tracking here, unlike the SDK.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public void setContext(Context context) {
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("EasyTracker", category + " / " + action + " / " + label + " / " + value);
	}
}
