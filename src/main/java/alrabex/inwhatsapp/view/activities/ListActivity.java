/*
 * Specializes the inherited list screen only by choosing which ad unit IDs its banner and
 * interstitial hooks pass on.
 */
package alrabex.inwhatsapp.view.activities;

import android.os.Bundle;

import alrabex.inwhatsapp.util.Constants;

public class ListActivity extends line.whoblocked.view.activities.ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setBanner (){
		setUpPublish(Constants.MY_AD_UNIT_ID);
	}

	@Override
	protected void showInterstitial(Boolean load) {
		// The load flag goes through unchanged to the inherited interstitial setup.
		setUpInterstitial(Constants.MY_AD_INTERSTITIAL_UNIT_ID, load);
	}

}
