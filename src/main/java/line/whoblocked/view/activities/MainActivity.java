/*
 * Start screen that shows a banner, counts app opens to decide on a rating prompt, and opens
 * ListActivity from the scan button. When online, the button goes through an interstitial first.
 * When the device is online at creation, an AirPlay object is also prepared. Back then starts its
 * smart-wall ad instead of closing, and the callbacks for smart-wall close, video finish and
 * integration error each finish the activity. Offline, the button opens the list directly and back
 * simply finishes.
 */
package line.whoblocked.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.folog.dagux159288.AdCallbackListener;
import com.folog.dagux159288.AirPlay;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.elvidor.plantszombies2cheats.util.ConnectionManager;
import com.elvidor.plantszombies2cheats.util.Preferences;
import com.elvidor.plantszombies2cheats.view.activities.BaseActivity;

import java.util.Locale;

import line.whoblocked.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Button scanButton;

    /**
     * Stays null unless onCreate ran while online; onBackPressed checks it before use.
     */
    protected AirPlay airPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setBanner();

        scanButton = (Button) findViewById(R.id.scan_button);
        scanButton.setOnClickListener(this);

        prepareAirpush();
    }

    @Override
    public void onClick(View view) {
        // Offline there is no ad step, so the list opens straight away.
        if (ConnectionManager.checkInternetConnection(this)) {
            startInterstitial();
        } else {
            startListActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each onStart, so coming back from ListActivity counts as another open.
        setUpOpenedControl();
    }

    /**
     * Overrides the BaseActivity version; a failed load and a closed ad both lead to ListActivity.
     */
    @Override
    protected void setUpInterstitial(String interstitialId) {
        interstitialAd = new InterstitialAd(this, interstitialId);

        AdRequest interstitialRequest  = new AdRequest();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
                startListActivity();
            }

            @Override
            public void onPresentScreen(Ad ad) {

            }

            @Override
            public void onDismissScreen(Ad ad) {
                startListActivity();
            }

            @Override
            public void onLeaveApplication(Ad ad) {

            }
        });
    }


    protected void setUpOpenedControl() {
        // The counter is incremented before it is read, so the check below includes this open.
        Preferences.getInstance().incrementTimesOpened();

        if (Preferences.getInstance().getTimesOpened() >= 4) {
            // A prompt needs both at least four opens and shouldRateApp; each outcome sends one
            // analytics event tagged with the locale's country.
            if (shouldRateApp()) {

                EasyTracker.getTracker().sendEvent("Apertura APP", "Abre Appirater",
                        "pais = " + Locale.getDefault().getCountry(), null);

                rateApp();
            } else {
                EasyTracker.getTracker().sendEvent("Apertura APP", "No abre Appirater",
                        "pais = " + Locale.getDefault().getCountry(), null);
            }
        } else {
            EasyTracker.getTracker().sendEvent("Apertura APP", "No abre Appirater",
                    "pais = " + Locale.getDefault().getCountry(), null);
        }
    }

    private void prepareAirpush() {
        if (ConnectionManager.checkInternetConnection(this)) {
            // Built at most once per activity instance.
            if (airPlay == null) {
                AdCallbackListener adCallbackListener = new AdCallbackListener() {
                    @Override
                    public void onAdCached(AdType adType) {

                    }

                    @Override
                    public void onVideoAdShowing() {

                    }

                    @Override
                    public void onVideoAdFinished() {
                        finish();
                    }

                    @Override
                    public void onSmartWallAdShowing() {

                    }

                    @Override
                    public void onSmartWallAdClosed() {
                        finish();
                    }

                    @Override
                    public void onSDKIntegrationError(String s) {
                        // The activity is also closed when the SDK reports an integration error.
                        finish();
                    }

                    @Override
                    public void onAdError(String s) {

                    }
                };

                createAirPlay(adCallbackListener);
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (ConnectionManager.checkInternetConnection(this)) {
            // If creation ran offline, airPlay is null and back simply finishes, even if the
            // device is now online.
            if (airPlay != null) {

                startAirpush();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    protected void createAirPlay(AdCallbackListener adCallbackListener) {
        airPlay = new AirPlay(this, adCallbackListener, false);
    }

    protected void startAirpush() {
        // Precondition: airPlay is non-null, which onBackPressed checks before calling this.
        airPlay.startSmartWallAd();
    }

    protected void setBanner() {
        setUpPublish(line.whoblocked.util.Constants.MY_AD_UNIT_ID);
    }

    protected  void startInterstitial() {
        setUpInterstitial(line.whoblocked.util.Constants.MY_AD_INTERSTITIAL_UNIT_ID);
    }

    protected void startListActivity() {
        Intent intent = new Intent(this, ListActivity.class);
        startActivity(intent);
    }

}
