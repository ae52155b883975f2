/*
 * Shows one video using three values from its starting intent. The title goes into a text view,
 * the preview address is loaded into an image view in the background, and the play button asks the
 * system to view the link. When no app can handle the link, it shows a long toast instead.
 */
package com.elvidor.plantszombies2cheats.view.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidor.plantszombies2cheats.R;
import com.elvidor.plantszombies2cheats.util.Constants;
import com.elvidor.plantszombies2cheats.util.DrawableManager;

/**
 * Shows a video's title and preview; the play button hands the link to whatever app can open it.
 */
public class VideoActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra(Constants.EXTRA_VIDEO_TITLE));
		// A new DrawableManager is made for this screen, so its per-url image map starts empty.
		// The image appears later, set on the main thread once loading ends.
		new DrawableManager().fetchDrawableOnThread(getIntent().getStringExtra(Constants.EXTRA_VIDEO_PREVIEW_URI),
				(ImageView) findViewById(R.id.youtube_view));
		findViewById(R.id.fullscreen_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// ACTION_VIEW with the link lets the system pick the handling app. When none exists,
			// startActivity throws ActivityNotFoundException, which leads to the toast.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(Constants.EXTRA_VIDEO_URI))));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.no_youtube_app, Toast.LENGTH_LONG).show();
		}
	}
}
