// Stand-in for the smart-wall ad service's SDK (not rebuilt): the ad shows and is closed at once,
// each callback posted to the main looper.
package com.folog.dagux159288;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AirPlay {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final AdCallbackListener listener;

	public AirPlay(Activity activity, AdCallbackListener listener, boolean caching) {
		this.listener = listener;
	}

	public void startSmartWallAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSmartWallAdShowing();
				listener.onSmartWallAdClosed();
			}
		});
	}
}
