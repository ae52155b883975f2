/*
 * Robolectric tests of the start screen. They cover the scan button, the banner, the opening
 * counter, the rating prompt with its flags in its own preferences file, and how scan and back
 * behave with and without network. setUp clears the preference singletons, and each start() builds
 * a fresh activity through setup, so several calls within one test count as several openings.
 */
package alrabex.inwhatsapp;

import static alrabex.inwhatsapp.TestSupport.goOffline;
import static alrabex.inwhatsapp.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import alrabex.inwhatsapp.view.activities.ListActivity;
import alrabex.inwhatsapp.view.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The rating prompt keeps its flags in a private preferences file named after the package plus
	 * ".appirater".
	 */
	private SharedPreferences ratingPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);
	}

	/**
	 * Three starts show no dialog and the fourth shows one, which pins the prompt to the fourth
	 * opening. getLatestDialog stays null until some dialog is shown.
	 */
	private Dialog ratingDialogOnFourthStart() {
		for (int i = 0; i < 3; i++) {
			start();
		}
		assertNull(ShadowDialog.getLatestDialog());
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void startShowsScanButtonAndBannerAndCountsOpenings() {
		MainActivity activity = start();
		// Confirms the test runs with the application class named in the manifest.
		assertTrue(activity.getApplication() instanceof WhatsappViewerApplication);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_button).getVisibility());
		LinearLayout publish = activity.findViewById(R.id.publish_layout);
		assertTrue(publish.getChildAt(0) instanceof AdView);
		// The count is read from the preferences singleton. One start gives 1 only because setUp
		// cleared the singleton.
		assertEquals(1, com.elvidor.plantszombies2cheats.util.Preferences.getInstance().getTimesOpened());
	}

	@Test
	public void ratingDialogComesOnFourthStartAndNeverAfterDontShow() {
		Dialog dialog = ratingDialogOnFourthStart();
		// Cancel must store "dontshow" as true. After that, a fifth start opens no new dialog, so
		// the latest dialog is still the same instance.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ratingPreferences(dialog.getContext()).getBoolean("dontshow", false));
		start();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateOpensStorePageAndIsRecorded() {
		Dialog dialog = ratingDialogOnFourthStart();
		dialog.findViewById(R.id.rate).performClick();
		// The store intent is read from the application's record of started activities, not the
		// activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=alrabex.inwhatsapp", intent.getDataString());
		assertTrue(ratingPreferences(dialog.getContext()).getBoolean("rateclicked", false));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void laterRecordsReminderTime() {
		// The time taken before the starts is a lower bound for the reminder time that "later"
		// stores.
		long before = System.currentTimeMillis();
		Dialog dialog = ratingDialogOnFourthStart();
		dialog.findViewById(R.id.rateLater).performClick();
		assertTrue(ratingPreferences(dialog.getContext()).getLong("date_reminder_pressed", 0) >= before);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void scanOnlineShowsInterstitialThenResultList() {
		MainActivity activity = start();
		activity.findViewById(R.id.scan_button).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		idle();
		assertEquals(ListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scanOfflineOpensResultListAtOnce() {
		MainActivity activity = start();
		goOffline();
		activity.findViewById(R.id.scan_button).performClick();
		// Offline, the list screen is started within the click itself.
		assertEquals(ListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnlineShowsSmartWallThenFinishes() {
		MainActivity activity = start();
		// Online, back waits on the wall ad and finishes only after its posted callback runs.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOfflineFinishesAtOnce() {
		MainActivity activity = start();
		goOffline();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
