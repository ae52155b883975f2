// Stand-in for the smart-wall ad service's SDK (not rebuilt): what its ads tell the caller.
package com.folog.dagux159288;

public interface AdCallbackListener {

	enum AdType {
		smartwall
	}

	void onAdCached(AdType adType);

	void onVideoAdShowing();

	void onVideoAdFinished();

	void onSmartWallAdShowing();

	void onSmartWallAdClosed();

	void onSDKIntegrationError(String message);

	void onAdError(String message);
}
