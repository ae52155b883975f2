// Stand-in for the ad service's SDK (not rebuilt): an interstitial that always loads and is closed
// at once. Each callback is posted to the main looper, never made inside the call, as the real
// SDK reports later and its callers set the listener after loadAd.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private AdListener adListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Always succeeds here; the SDK can fail to receive an ad.
	 */
	public void loadAd(AdRequest adRequest) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onPresentScreen(InterstitialAd.this);
					adListener.onDismissScreen(InterstitialAd.this);
				}
			}
		});
	}
}
