/*
 * Robolectric tests of the video list screen. They cover a splash whose enter button appears after
 * two seconds, a list read from a feed in the device language, ads and interstitials that depend
 * on network and view counts, the rating prompt, the share dialog and the back button.
 * FeedListActivity overrides getInputStream so a test can supply its own feed text. setUp clears
 * the preference singletons and runs AsyncTask work inline; tearDown restores the executor and the
 * default locale, which several tests change.
 */
package com.elvidor.plantszombies2cheats;

import static alrabex.inwhatsapp.TestSupport.goOffline;
import static alrabex.inwhatsapp.TestSupport.idle;
import static alrabex.inwhatsapp.TestSupport.interstitial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.plantszombies2cheats.util.Constants;
import com.elvidor.plantszombies2cheats.util.Preferences;
import com.elvidor.plantszombies2cheats.view.activities.ListActivity;
import com.elvidor.plantszombies2cheats.view.activities.VideoActivity;
import com.elvidor.plantszombies2cheats.view.dialogs.ShareDialog;
import com.google.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import alrabex.inwhatsapp.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	/** The screen over the file in feed. */
	public static class FeedListActivity extends ListActivity {
		/**
		 * Static, so a test can set it before Robolectric builds the activity itself.
		 */
		static String feed;

		@Override
		protected InputStream getInputStream() {
			// getBytes uses the default charset; every feed set here is plain ASCII, so the
			// charset does not change the bytes.
			return new ByteArrayInputStream(feed.getBytes());
		}
	}

	/**
	 * Captured when JUnit builds the test instance, before the test method changes the locale, so
	 * tearDown can restore it.
	 */
	private final Locale defaultLocale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
		Locale.setDefault(defaultLocale);
	}

	/** Opens the screen and waits out the load, until the enter button shows. */
	private ListActivity openLoaded() {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
		idle();
		// After the first idle the enter button is still gone. Two seconds of looper time later it
		// is visible, which marks the end of loading.
		assertEquals(View.GONE, activity.findViewById(R.id.enter_button).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.enter_button).getVisibility());
		return activity;
	}

	private ListActivity openListOffline() {
		ListActivity activity = openLoaded();
		// Going offline before the click means no interstitial is requested and the list shows
		// within the click.
		goOffline();
		activity.findViewById(R.id.enter_button).performClick();
		return activity;
	}

	private static String firstTitle(ListActivity activity) {
		ListView list = activity.findViewById(R.id.video_list);
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.list_item_title)).getText().toString();
	}

	private static void watch(ListActivity activity, int position) {
		ListView list = activity.findViewById(R.id.video_list);
		// Uses the position as both the position and the id. The started intent is then answered
		// with RESULT_OK, as if the video screen had returned, which is what the tests below rely
		// on to count views.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
	}

	@Test
	public void enterOnlineShowsInterstitialThenEnglishListWithBanner() throws Exception {
		Locale.setDefault(Locale.US);
		ListActivity activity = openLoaded();
		activity.findViewById(R.id.enter_button).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
		idle();
		assertNotNull(interstitial(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
		// With the US locale, the bundled list has three items, and the first title is checked as
		// well.
		assertEquals(3, ((ListView) activity.findViewById(R.id.video_list)).getAdapter().getCount());
		assertEquals("Getting started: the first level", firstTitle(activity));
		assertTrue(((LinearLayout) activity.findViewById(R.id.publish_layout)).getChildAt(0) instanceof AdView);
		// Entering the list counted exactly one opening, since setUp cleared the singleton.
		assertEquals(1, Preferences.getInstance().getTimesOpened());
	}

	@Test
	public void enterOfflineShowsListOfDeviceLanguageAtOnce() throws Exception {
		Locale.setDefault(new Locale("es", "ES"));
		ListActivity activity = openListOffline();
		assertNull(interstitial(activity));
		// A Spanish locale selects the Spanish titles, while the Indonesian locale below gets the
		// English ones.
		assertEquals("Primeros pasos: el primer nivel", firstTitle(activity));
		Locale.setDefault(new Locale("id", "ID"));
		assertEquals("Getting started: the first level", firstTitle(openListOffline()));
	}

	@Test
	public void thirdOpeningOffersRating() {
		// Two openings counted beforehand plus this one make three, the count at which this screen
		// shows the rating dialog.
		Preferences.getInstance().incrementTimesOpened();
		Preferences.getInstance().incrementTimesOpened();
		ListActivity activity = openListOffline();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.rateLater));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void fileWithoutItemsOrThatFailsToParseShowsErrorDialogWhoseOkCloses() {
		// One feed has a channel with no items and the other an item with an empty title; each
		// must lead to the generic error alert whose OK finishes the screen.
		for (String feed : new String[] {"<rss><channel/></rss>", "<rss><channel><item><title/></item></channel></rss>"}) {
			FeedListActivity.feed = feed;
			TestSupport.assertAlertOkFinishes(Robolectric.buildActivity(FeedListActivity.class).setup().get(),
					R.string.text_generic_error);
		}
	}

	@Test
	public void rowTapOpensVideoWithItsLinkTitleAndPreview() {
		Locale.setDefault(Locale.US);
		ListActivity activity = openListOffline();
		ListView list = activity.findViewById(R.id.video_list);
		// Row 1 is the second item; its title, link and preview address must arrive as the three
		// extras VideoActivity reads.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Defending the garden at night", intent.getStringExtra(Constants.EXTRA_VIDEO_TITLE));
		assertEquals("https://video.example.com/watch?v=night-garden", intent.getStringExtra(Constants.EXTRA_VIDEO_URI));
		assertEquals("https://video.example.com/previews/night-garden.jpg", intent.getStringExtra(Constants.EXTRA_VIDEO_PREVIEW_URI));
	}

	@Test
	public void secondViewRequestsInterstitialAndThirdOffersRating() throws Exception {
		ListActivity activity = openListOffline();
		// The latest dialog after an offline entry. It must still be the latest after the second
		// view, so asking for the interstitial opens no new dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		watch(activity, 0);
		assertNull(interstitial(activity));
		// The second return from a video requests an interstitial even while offline; the first
		// return does not.
		watch(activity, 1);
		assertNotNull(interstitial(activity));
		assertSame(loading, ShadowDialog.getLatestDialog());
		// The third return shows a dialog containing the rate button.
		watch(activity, 2);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate));
	}

	@Test
	public void backAfterTwoViewsShowsShareDialogAndClosesWhenDismissed() {
		ListActivity activity = openLoaded();
		activity.findViewById(R.id.enter_button).performClick();
		idle();
		watch(activity, 0);
		watch(activity, 1);
		// After two views, back shows the share dialog and does not finish. The exit button
		// dismisses it, and the screen finishes once the posted callbacks run.
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog);
		assertFalse(activity.isFinishing());
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithFewerViewsShowsPopupAdAndClosesWhenItCloses() {
		ListActivity activity = openLoaded();
		activity.findViewById(R.id.enter_button).performClick();
		idle();
		activity.onBackPressed();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertFalse(activity.isFinishing());
		idle();
		assertFalse(progress.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOfflineFinishes() {
		ListActivity activity = openListOffline();
		// Offline, back finishes within the call itself.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareButtonsSendChooserLimitedToEachNetwork() {
		ListActivity activity = openListOffline();
		activity.findViewById(R.id.share_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each entry holds the view id name, the package the share intent is limited to, and the
		// address added after the share text.
		String[][] networks = {{"whatsapp", "com.whatsapp", Constants.WHATSAPP_URI},
				{"facebook", "com.facebook.katana", Constants.FACEBOOK_URI},
				{"twitter", "com.twitter.android", Constants.TWITTER_URI},
				{"google", "com.google.android.apps.plus", Constants.GOOGLE_URI}};
		for (String[] network : networks) {
			// getIdentifier finds each button by its id name, so the loop needs no separate R
			// field for each network.
			dialog.findViewById(activity.getResources().getIdentifier(network[0], "id", activity.getPackageName())).performClick();
			// Each share goes through a chooser that wraps an ACTION_SEND intent whose package is
			// set to that network's app.
			Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals(network[1], share.getPackage());
			assertEquals(activity.getString(R.string.share_app_text) + " " + network[2], share.getStringExtra(Intent.EXTRA_TEXT));
		}
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("EasyTracker");
		// Events logged under the EasyTracker tag are read from ShadowLog; the last one must carry
		// the label checked here, logged when exit is pressed after sharing.
		assertTrue(events.get(events.size() - 1).msg.contains("Salir tras compartir"));
	}
}
