/*
 * Robolectric tests of the video screen and its image loader. The title comes from the intent,
 * play starts a view intent carrying the link, and no matching handler leads to the toast.
 * DrawableManager fills an ImageView from a file URL.
 */
package com.elvidor.plantszombies2cheats;

import static alrabex.inwhatsapp.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.plantszombies2cheats.util.Constants;
import com.elvidor.plantszombies2cheats.util.DrawableManager;
import com.elvidor.plantszombies2cheats.view.activities.VideoActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	private static final String LINK = "https://video.example.com/watch?v=night-garden";

	/**
	 * Supplies the three extras VideoActivity reads, then runs the activity through setup to the
	 * visible state.
	 */
	private VideoActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putExtra(Constants.EXTRA_VIDEO_URI, LINK)
				.putExtra(Constants.EXTRA_VIDEO_TITLE, "Defending the garden at night")
				.putExtra(Constants.EXTRA_VIDEO_PREVIEW_URI, "https://video.example.com/previews/night-garden.jpg");
		return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
	}

	@Test
	public void showsTitleAndPlayOpensTheLink() {
		VideoActivity activity = open();
		assertEquals("Defending the garden at night", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
		activity.findViewById(R.id.fullscreen_button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(LINK, intent.getDataString());
	}

	@Test
	public void playWithNothingToOpenItShowsMessage() {
		VideoActivity activity = open();
		// checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
		// resolves the intent, which drives the toast path.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.fullscreen_button).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.no_youtube_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawableManagerSetsImageLoadedFromUrl() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// A file: URL is opened through URL.openStream just as a web address would be, so the
		// loader runs here without any network.
		new DrawableManager().fetchDrawableOnThread(new File("src/main/res/drawable/ic_launcher.png").toURI().toString(), view);
		// The loader decodes on its own executor thread and posts the result to the main looper.
		// The test therefore sleeps to let the load happen and idles to run the post; 100 tries of
		// 50 ms limit the wait to about five seconds.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		// The decoded bitmap must be 48 pixels wide, the width expected of that icon file, which
		// shows the image came from it.
		assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}
}
