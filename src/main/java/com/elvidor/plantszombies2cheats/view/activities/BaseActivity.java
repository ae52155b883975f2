/*
 * Shared behaviour for the app's screens: a slide transition on open and close, analytics start
 * and stop tied to onStart and onStop, a banner ad, an interstitial that shows itself once loaded,
 * a Dorrovio popup that ends the screen, push registration and an in-app rate dialog. Subclasses
 * call the setUp methods when they need them. The rate dialog and shouldRateApp share a private
 * preferences file named after the package plus ".appirater", where a "dontshow" flag stops
 * further rate prompts.
 */
package com.elvidor.plantszombies2cheats.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.dorrovio.sps.PushLib;
import com.dorrovio.sps.SpsLib;
import com.dorrovio.sps.SpsLib.SpsListener;
import com.elvidor.plantszombies2cheats.R;
import com.elvidor.plantszombies2cheats.util.Constants;
import com.elvidor.plantszombies2cheats.view.dialogs.CustomProgressDialog;

public class BaseActivity extends Activity {

	private AdView adView;
	protected InterstitialAd interstitialAd;  
	
	private CustomProgressDialog adDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call this again right after finish() so the closing screen uses the same
		// slide animations.
		overrideTransition();				
	}

	protected void overrideTransition(){
		overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this); 
		EasyTracker.getInstance().setContext(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);  
	}
	
	@Override
	protected void onDestroy() {
		// adView is set only by setUpPublish, so screens that never showed a banner skip the
		// destroy.
		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	/**
	 * The current layout must contain a LinearLayout with id publish_layout; the banner is
	 * appended there and starts loading at once.
	 */
	protected void setUpPublish(String id) {
		// Create the adView.
		adView = new AdView(this, AdSize.BANNER, id);

		LinearLayout layout = (LinearLayout) findViewById(R.id.publish_layout);
		layout.addView(adView);

		// Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}	
	
	/**
	 * The progress dialog is created after startSps, and onAdShow or onAdNotShow dismisses it, so
	 * those callbacks assume the dialog already exists.
	 */
	protected void setUpDorrovio(String id){
		SpsLib sps = new SpsLib(this);
		sps.setAppName(id);
		// The library is told not to close the app itself; onAdClose finishes this activity
		// instead.
		sps.setCloseAppWhenClosePopUp(false); 
		sps.setSpsListener(new SpsListener() {
			@Override
			public void onAdShow() {
				if (adDialog.isShowing()) {
					adDialog.dismiss();
				}	
				super.onAdShow();
			}
			@Override
			public void onAdNotShow() {
				if (adDialog.isShowing()) {
					adDialog.dismiss();
				}
				setUpInterstitial(Constants.MY_AD_INTERSTITIAL_UNIT_ID);
				finish();
				overrideTransition();
			}
			@Override
			public void onActionCancelButton() {
				super.onActionCancelButton();
			}
			@Override
			public void onAdClose() {	
				super.onAdClose();
				finish();		
				overrideTransition();
			}
		});
		sps.startSps();
		adDialog = CustomProgressDialog.show(this, "", "");
	}
	
	protected void setUpPush(String id, String name){
		PushLib pl = new PushLib();
		pl.registerPush(this, id, name,R.drawable.ic_launcher);		
	}	
	
	/**
	 * Unlike ListActivity.showCustomInterstitial, nothing runs on failure or dismissal here; the
	 * ad appears as soon as onReceiveAd fires.
	 */
	protected void setUpInterstitial(String id){
		interstitialAd = new InterstitialAd(this, id);
		AdRequest interstitialRequest = new AdRequest();  
		interstitialAd.loadAd(interstitialRequest);  
		interstitialAd.setAdListener(new AdListener()  
		{  
			@Override
			public void onReceiveAd(Ad ad) 
			{  
				interstitialAd.show();
			}  

			@Override  
			public void onFailedToReceiveAd(Ad ad, ErrorCode code) 
			{  

			}

			@Override  
			public void onPresentScreen(Ad ad) 
			{  

			}

			@Override  
			public void onLeaveApplication(Ad ad) 
			{  
			}

			@Override  
			public void onDismissScreen(Ad ad) 
			{  

			}        
		});  
	}


	protected void rateApp(){
		// The editor writes to the same file that shouldRateApp reads; each button commits its own
		// key before dismissing.
		SharedPreferences pref = getSharedPreferences(getPackageName()+".appirater", Context.MODE_PRIVATE);
		final Editor editor = pref.edit();

		String appTitle = getString(R.string.appirator_app_title);

		//build dialog
		final Dialog dialog = new Dialog(BaseActivity.this);

		// The title is dropped on releases starting with 1., 2.0 or 2.1, and on low or medium
		// density screens in landscape (rotation 90 or 270). For example, a medium-density phone
		// held upright keeps the title, but turned sideways it does not.
		if (Build.VERSION.RELEASE.startsWith("1.")||Build.VERSION.RELEASE.startsWith("2.0")||Build.VERSION.RELEASE.startsWith("2.1")) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		}

		else if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW || getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();  
			int rotation = display.getRotation();
			if (rotation ==  Surface.ROTATION_90 ||rotation ==  Surface.ROTATION_270) {		
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
			}
			else {
				dialog.setTitle(String.format(getString(R.string.rate_title), appTitle));
			}
		}

		else {
			dialog.setTitle(String.format(getString(R.string.rate_title), appTitle));
		}
		
		// Inflated with a null parent, so the content view is the layout's root LinearLayout with
		// message, rate, rateLater and cancel children.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(BaseActivity.this).inflate(R.layout.appirater, null);
		TextView tv = (TextView) ll.findViewById(R.id.message);
		tv.setText(String.format(getString(R.string.rate_message), appTitle));
		Button b1 = (Button) ll.findViewById(R.id.rate);
		b1.setText(String.format(getString(R.string.rate),appTitle));
		b1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The market URL resource is a format string filled with this package name.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.appirator_market_url), getPackageName())));
				startActivity(intent);
				if (editor != null) {
					editor.putBoolean("rateclicked", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		Button b2 = (Button) ll.findViewById(R.id.rateLater);
		b2.setText(getString(R.string.rate_later));
		b2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					// Stores when "later" was chosen; shouldRateApp does not read this key, so the
					// open and view counters in ListActivity still decide when the dialog returns.
					editor.putLong("date_reminder_pressed", System.currentTimeMillis());
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		Button b3 = (Button) ll.findViewById(R.id.cancel);
		b3.setText(getString(R.string.rate_cancel));
		b3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					// This is the only key shouldRateApp checks, so choosing cancel stops later
					// prompts from both ListActivity callers.
					editor.putBoolean("dontshow", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(ll);
		// Outside touches are ignored, but a back press can still cancel the dialog without
		// storing any choice.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected boolean shouldRateApp(){
		SharedPreferences pref = getSharedPreferences(getPackageName()+".appirater", Context.MODE_PRIVATE);
		// Defaults to true when the file or key does not exist yet, so a fresh install is
		// eligible.
		return !pref.getBoolean("dontshow", false);
	}
}
