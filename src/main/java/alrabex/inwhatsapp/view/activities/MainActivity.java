/*
 * Specializes the inherited main screen by filling in its hooks: ad setup gets this package's unit
 * IDs, the list action opens this package's ListActivity, and the ad object is built here for
 * later use.
 */
package alrabex.inwhatsapp.view.activities;

import android.content.Intent;
import android.os.Bundle;

import com.folog.dagux159288.AdCallbackListener;
import com.folog.dagux159288.AirPlay;

import alrabex.inwhatsapp.util.Constants;

public class MainActivity extends line.whoblocked.view.activities.MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void startInterstitial(){
		 setUpInterstitial(Constants.MY_AD_INTERSTITIAL_UNIT_ID);
	}
	
	@Override
	protected void setBanner (){
		 setUpPublish(Constants.MY_AD_UNIT_ID);
	}
	
	@Override
    protected void startListActivity(){
        Intent listActivity = new Intent(this, ListActivity.class);
        startActivity(listActivity);
    }
	
	@Override
	protected void createAirPlay(AdCallbackListener listener){
		airPlay = new AirPlay(this,listener,false);
	}

	/**
	 * Uses the airPlay field assigned in createAirPlay, so that hook must have run before this
	 * one.
	 */
	@Override
	protected void startAirpush() {
		airPlay.startSmartWallAd();
	}
	
	
}
