/*
 * Shows a dialog with no title, four share buttons and an exit button, all handled by one onClick.
 * Each share button marks the dialog as shared and sends an analytics event tagged with the
 * device's country. It then takes a plain-text ACTION_SEND intent from getShareIntent, limits it
 * to one app package, and sets the text to share_app_text plus that service's URI from Constants.
 * The exit button logs whether anything was shared during this dialog and then dismisses it.
 */
package com.elvidor.plantszombies2cheats.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.elvidor.plantszombies2cheats.R;
import com.elvidor.plantszombies2cheats.util.Constants;

import java.util.Locale;

/**
 * Crea un dialogo para compartir la app mediante Whatsapp, Facebook, Twitter o Google+
 * @param context
 * @param shareText
 */
public class ShareDialog extends Dialog implements android.view.View.OnClickListener {

	protected View whatsappButton;
	protected View facebookButton;
	protected View twitterButton;
	protected View googleButton;
	protected Button exitButton;
	protected Context context;
	private View layout;
	/**
	 * Only the share branches set this, and nothing resets it. Once true it stays true for the
	 * life of this dialog, and only the exit branch reads it.
	 */
	protected boolean shared = false; //Si ya se ha compartido al menos una vez en este dialogo


	public ShareDialog(Context contextParam, String shareText) {
		super(contextParam);
		context = contextParam;
		// requestWindowFeature must run before setContentView, because the platform rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent because the dialog window holds it. The
		// findViewById calls below only find views after setContentView.
		layout = inflater.inflate(R.layout.dialog_back, null);
		setContentView(layout);
		whatsappButton = findViewById(R.id.whatsapp);
		facebookButton = findViewById(R.id.facebook);
		twitterButton = findViewById(R.id.twitter);
		googleButton = findViewById(R.id.google);
		exitButton = (Button) findViewById(R.id.exit);
		TextView shareTextView = (TextView) findViewById(R.id.alertTitle);
		whatsappButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		googleButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		shareTextView.setText(shareText);
		// Touching outside the dialog does not close it. The exit button closes it, after its
		// analytics event has been sent.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		
		// Buttons are matched by reference against the stored views. A click from any other view
		// matches no branch and does nothing.
		if(view == whatsappButton){
			this.shared = true;
			EasyTracker.getTracker().sendEvent("Boton pulsado", "Share Whatsapp Dialog", "pais = "+Locale.getDefault().getCountry(), null);
			Intent shareIntent = getShareIntent();
			shareIntent.setPackage("com.whatsapp");
			// The extra holds the resource text, a single space, then the URI. For example, text
			// "Try this" gives "Try this " followed by the WHATSAPP_URI value.
			shareIntent.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.share_app_text)+" "+Constants.WHATSAPP_URI);
			this.context.startActivity(Intent.createChooser(shareIntent, "Compartir texto"));
		}else if(view == facebookButton){
			this.shared = true;
			EasyTracker.getTracker().sendEvent("Boton pulsado", "Share Facebook Dialog", "pais = "+Locale.getDefault().getCountry(), null);
			Intent shareIntent = getShareIntent();
			shareIntent.setPackage("com.facebook.katana");
			shareIntent.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.share_app_text)+" "+Constants.FACEBOOK_URI);
			this.context.startActivity(Intent.createChooser(shareIntent, "Compartir texto"));
		}
		else if(view == twitterButton){
			this.shared = true;
			EasyTracker.getTracker().sendEvent("Boton pulsado", "Share Twitter Dialog", "pais = "+Locale.getDefault().getCountry(), null);
			Intent shareIntent = getShareIntent();
			shareIntent.setPackage("com.twitter.android");
			shareIntent.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.share_app_text)+" "+Constants.TWITTER_URI);
			this.context.startActivity(Intent.createChooser(shareIntent, "Compartir texto"));
		}else if(view == googleButton){
			this.shared = true;
			EasyTracker.getTracker().sendEvent("Boton pulsado", "Share Google Dialog", "pais = "+Locale.getDefault().getCountry(), null);
			Intent shareIntent = getShareIntent();
			shareIntent.setPackage("com.google.android.apps.plus");
			shareIntent.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.share_app_text)+" "+Constants.GOOGLE_URI);
			this.context.startActivity(Intent.createChooser(shareIntent, "Compartir texto"));
		}else if(view == exitButton){
			// Pressing a share button and then exit sends "Salir tras compartir". Pressing exit
			// with no share sends "Salir sin compartir".
			if(!this.shared){
				EasyTracker.getTracker().sendEvent("Boton pulsado", "Salir sin compartir", "pais = "+Locale.getDefault().getCountry(), null);
			}else{
				EasyTracker.getTracker().sendEvent("Boton pulsado", "Salir tras compartir", "pais = "+Locale.getDefault().getCountry(), null);
			}
			dismiss();
		}
	}
	
	/**
	 * Each call builds a new intent, so one branch's setPackage and EXTRA_TEXT never carry over
	 * into a later share.
	 */
	protected Intent getShareIntent(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return shareIntent;
	}

}
