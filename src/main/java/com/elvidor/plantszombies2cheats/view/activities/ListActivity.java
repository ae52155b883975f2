/*
 * The main screen loads a video catalogue from a bundled XML file, shows it as a list after a
 * splash and opens each video in VideoActivity. onCreate starts ParseTask, which shows a spinner
 * and parses the file off the main thread. It then either posts a delayed message to
 * loadingHandler, whose handleMessage reveals the enter button, or shows an error that closes the
 * screen. Entering leads, sometimes through an interstitial, to setPostSplashView, which builds
 * the list, banner and open counter. viewsCounter, raised on each item click, later picks which
 * ad, share or rate prompt follows a video return or a back press.
 */
package com.elvidor.plantszombies2cheats.view.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.elvidor.plantszombies2cheats.R;
import com.elvidor.plantszombies2cheats.model.Video;
import com.elvidor.plantszombies2cheats.util.ConnectionManager;
import com.elvidor.plantszombies2cheats.util.Constants;
import com.elvidor.plantszombies2cheats.util.Preferences;
import com.elvidor.plantszombies2cheats.view.adapters.CustomAdapter;
import com.elvidor.plantszombies2cheats.view.dialogs.CustomProgressDialog;
import com.elvidor.plantszombies2cheats.view.dialogs.ShareDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ListActivity extends BaseActivity implements OnItemClickListener, OnClickListener, Callback {

	private Handler loadingHandler;
	
	private Dialog loadingDialog;

	protected Button enterButton;
	
	private Animation enterAnimation;
	
	private ListView listView;
	
	private ImageView shareButton;

	private List<Video> videoList;

	/**
	 * Counts videos opened in this activity instance; it is not persisted, so it restarts at 0
	 * with each new instance.
	 */
	private int viewsCounter=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		enterButton = (Button) findViewById(R.id.enter_button);
		enterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		// The handler uses this class as its Callback and the main looper, so handleMessage runs
		// on the UI thread.
		loadingHandler = new Handler(this);
		new ParseTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EasyTracker.getTracker().sendEvent("Elemento lista", "Posicion: "+position, "pais = " + Locale.getDefault().getCountry(), null);
		// Raised before launching so onActivityResult already sees this view counted.
		viewsCounter++;
		Video video = videoList.get(position);
		Intent intent = getVideoIntent(video);
		// The request code is not checked on return; any result goes through the same prompt
		// logic.
		startActivityForResult(intent,200);
	}

	@Override
	public void onClick(View v) {
		if(v == shareButton){
			EasyTracker.getTracker().sendEvent("Boton pulsado", "Share List Activity", "pais = " + Locale.getDefault().getCountry(), null);
			showShareDialog(false,getString(R.string.text_share_app));
		}
		else if (v == enterButton) {	
			// When online, an interstitial is requested and the list appears only after the ad is
			// dismissed or fails to load; when offline, the list appears at once.
			if(ConnectionManager.checkInternetConnection(this)){
				showCustomInterstitial(Constants.MY_AD_INTERSTITIAL_UNIT_ID);
			}
			else{			
				setPostSplashView();
			}
		}
	}

	@Override
	public void onBackPressed() {
		//publicidad
		if(ConnectionManager.checkInternetConnection(this)){
			// For example, after 2 or more videos a back press shows the share dialog and closes
			// the screen once it is dismissed; with fewer, the Dorrovio popup runs and its
			// callbacks finish the activity.
			if(shouldShowShareDialog()){
				EasyTracker.getTracker().sendEvent("Back Pressed", "Share dialog", "pais = " + Locale.getDefault().getCountry(), null);
				showShareDialog(true,getString(R.string.text_share_app));
			}
			else{
				EasyTracker.getTracker().sendEvent("Back Pressed", "Publicidad dorrovio", "pais = " + Locale.getDefault().getCountry(), null);
				showDorrovio();
			}	
		}
		else{
			finish();
			overrideTransition();
		}	
	}
	
	protected void showDorrovio(){
		setUpDorrovio(Constants.MY_DORROVIO_APPNAME);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EasyTracker.getTracker().sendEvent("Vuelta de Video", "Numero total",  "pais = " + Locale.getDefault().getCountry(), null);
		// Tracing viewsCounter: 1 gives no prompt, 2 loads an interstitial, 3 is odd and equals
		// the limit so the rate dialog shows unless dontshow is set, 4 loads another interstitial,
		// and 5 and later odd counts give nothing.
		if(shouldShowDorrovio()){
			EasyTracker.getTracker().sendEvent("Vuelta de Video", "Numero que ven publicidad",  "pais = " + Locale.getDefault().getCountry(), null);
			setUpInterstitial(Constants.MY_AD_INTERSTITIAL_UNIT_ID);
		}
		else if(shouldShowAppirater()){
			EasyTracker.getTracker().sendEvent("Vuelta de Video", "Numero que ven appirater",  "pais = " + Locale.getDefault().getCountry(), null);
			rateApp();
		}
	}
	
	protected void setUpView(){	
		// Swaps the splash for the list view; videoList must already be filled by ParseTask.
		findViewById(R.id.splash_screen).setVisibility(View.GONE);
		enterButton.setVisibility(View.GONE);

		findViewById(R.id.post_splash_view).setVisibility(View.VISIBLE);	

		shareButton = (ImageView) findViewById(R.id.share_button);

		listView = (ListView) findViewById(R.id.video_list);		
		CustomAdapter adapter = new CustomAdapter(this, videoList);
		listView.setAdapter(adapter);

		shareButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);		
	}
	
	protected boolean shouldShowAppirater(){
		return viewsCounter == Constants.APPIRATER_LIMIT && shouldRateApp();
	}
	
	protected boolean shouldShowDorrovio(){
		return viewsCounter % Constants.DORROVIO_LIMIT == 0;
	}
	
	private boolean shouldShowShareDialog(){
		return viewsCounter >= Constants.SHARE_DIALOG_LIMIT;
	}

	protected void showShareDialog(boolean dismiss, String message){
		Dialog shareDialog = new ShareDialog(this,message);
		// Only the back-press path passes true, so closing the dialog there also closes the
		// activity; from the share button the screen stays open.
		if(dismiss){
			shareDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
					overrideTransition();
				}
			});
		}	
		shareDialog.show();
	}
	
	protected Intent getVideoIntent(Video video){
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra(Constants.EXTRA_VIDEO_URI, video.getLink());
		intent.putExtra(Constants.EXTRA_VIDEO_TITLE, video.getTitle());
		intent.putExtra(Constants.EXTRA_VIDEO_PREVIEW_URI, video.getPreview());
		return intent;
	}
	
	protected InputStream getInputStream(){
		InputStream inputStream;
		// Picks the Spanish file when the language code is Spanish.
		String idioma = Locale.getDefault().getLanguage();
		// Matching uses contains, so a code such as es picks the Spanish file and every other
		// language falls back to the English one.
		if(idioma.contains("es") || idioma.contains("ES")){
			inputStream = getResources().openRawResource(R.raw.pvsz2es);
		}	
		else{
			inputStream = getResources().openRawResource(R.raw.pvsz2en);
		}
		return inputStream;
	}

	private void parseXML(InputStream is) {
		// A fresh list replaces any earlier one; onPostExecute checks only its size.
		videoList = new ArrayList<Video>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(is));
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("item");

			// Each item element becomes one Video even if it lacks some of the three children; in
			// that case those fields stay unset.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node item = nodeList.item(i);
				NodeList properties = item.getChildNodes();
				Video video = new Video();

				// Whitespace between child elements appears as text nodes whose names match none
				// of the cases, so they are skipped.
				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					String name = property.getNodeName();					 
					if (name.equals("title")) {
						// An empty element has no first child, so this throws and the catch below
						// empties the whole list, not just this item.
						video.setTitle(property.getFirstChild().getNodeValue().trim());
					}
					else if (name.equals("link")) {
						video.setLink(property.getFirstChild().getNodeValue().trim());
					} 
					else if (name.equals("enclosure")) {
						// The preview comes from the enclosure element's text, not from any
						// attribute.
						video.setPreview(property.getFirstChild().getNodeValue().trim());
					}
				}
				videoList.add(video);
			} 
		} catch (Exception e) {
			// On any failure the list is left empty, so onPostExecute shows the error dialog.
			e.printStackTrace();
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			videoList.clear();
		}	
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Runs after the 2 second delay from onPostExecute; the enter listener is attached only
		// here, so the button is not clickable during the splash.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}

		enterButton.setOnClickListener(this);

		enterButton.startAnimation(enterAnimation);

		enterButton.setVisibility(View.VISIBLE);

		// Returning false lets Handler.handleMessage run too, which does nothing for a plain
		// Handler.
		return false;
	}
	
	protected void showCustomInterstitial(String id) {
		interstitialAd = new InterstitialAd(this, id);
		AdRequest interstitialRequest = new AdRequest();  
		interstitialAd.loadAd(interstitialRequest);  
		interstitialAd.setAdListener(new AdListener()  
		{  
			@Override
			public void onReceiveAd(Ad ad) 
			{  
				// The ad shows as soon as it loads; closing it or a load failure both lead to the
				// list.
				interstitialAd.show();
			}  

			@Override  
			public void onFailedToReceiveAd(Ad ad, ErrorCode code) 
			{  
				setPostSplashView();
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
				setPostSplashView();
			}        
		});  
	}

	protected void setPostSplashView(){
		setUpView();
		setUpPublish(Constants.MY_AD_UNIT_ID);	
		setUpOpenedControl();
	}
	
	protected void setUpOpenedControl(){
		// The count is incremented before it is read, so the first entry stores 1. The rate dialog
		// first becomes possible on the third entry, then on every later one until dontshow is
		// set.
		Preferences.getInstance().incrementTimesOpened();
		if(Preferences.getInstance().getTimesOpened() >= Constants.APPIRATER_LIMIT && shouldRateApp()){
			EasyTracker.getTracker().sendEvent("Apertura APP", "Abre Appirater",  "pais = " + Locale.getDefault().getCountry(), null);
			rateApp();	
		}
		else{
			EasyTracker.getTracker().sendEvent("Apertura APP", "No abre Appirater",  "pais = " + Locale.getDefault().getCountry(), null);
		}
	}
	
	protected class ParseTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(videoList.size() != 0){
				// Keeps the splash on screen for 2000 ms before the enter button appears.
				loadingHandler.sendEmptyMessageDelayed(0, 2000);
			}
			else{
				
				// An empty list means the file had no items or parsing failed; pressing OK closes
				// the activity.
				loadingDialog.dismiss();
				
				AlertDialog dialog = new AlertDialog.Builder(ListActivity.this)		
				.setCancelable(true)
				.setMessage(getString(R.string.text_generic_error))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();	
						
						finish();
						
						overrideTransition();	
					}
				})
				.create();
				// setCancelable(true) still lets a back press dismiss the dialog without finishing
				// the activity.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = CustomProgressDialog.show(ListActivity.this, "","");
	
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread; videoList is read afterwards in onPostExecute on the UI
			// thread.
			parseXML(getInputStream());
			return null;
		}
	}
}
