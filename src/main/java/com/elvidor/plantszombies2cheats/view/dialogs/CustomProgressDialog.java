package com.elvidor.plantszombies2cheats.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.elvidor.plantszombies2cheats.R;

/**
 * A loading dialog that shows only a spinning progress bar.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		// R.style.NewDialog gives the look. The only content is the progress bar set in show.
		super(context, R.style.NewDialog);
	}

	/**
	 * Builds and shows the dialog, not cancelable, as ProgressDialog.show does; title and message
	 * are kept for that signature and not shown.
	 */
	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		// Back does not close it, so whoever called show must dismiss it.
		dialog.setCancelable(false);
		// The bar is built in code, so there is no layout file behind this dialog.
		dialog.setContentView(new ProgressBar(context));
		dialog.show();
		return dialog;
	}
}
