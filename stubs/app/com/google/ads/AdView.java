// Stand-in for the ad service's SDK (not rebuilt): a banner that shows an empty grey slot of its size.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Loads nothing, unlike the SDK's banner.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
