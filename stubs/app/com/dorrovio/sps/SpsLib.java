// Stand-in for the popup ad client (not rebuilt): the popup shows and is closed at once, each
// callback posted to the main looper.
package com.dorrovio.sps;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpsLib {

	public static class SpsListener {
		public void onAdShow() {}
		public void onAdNotShow() {}
		public void onActionCancelButton() {}
		public void onAdClose() {}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Context context;

	private SpsListener spsListener = new SpsListener();

	private boolean closeAppWhenClosePopUp = true;

	public SpsLib(Context context) {
		this.context = context;
	}

	public void setAppName(String appName) {
	}

	public void setCloseAppWhenClosePopUp(boolean closeApp) {
		closeAppWhenClosePopUp = closeApp;
	}

	public void setSpsListener(SpsListener listener) {
		spsListener = listener;
	}

	public void startSps() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				spsListener.onAdShow();
				spsListener.onAdClose();
				if (closeAppWhenClosePopUp && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}
}
