package alrabex.inwhatsapp;

import static alrabex.inwhatsapp.TestSupport.goOffline;
import static alrabex.inwhatsapp.TestSupport.idle;
import static alrabex.inwhatsapp.TestSupport.interstitial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import alrabex.inwhatsapp.view.activities.ListActivity;
import standin.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	private ContactsStandIn contacts;

	@Before
	public void setUp() throws Exception {
		// The preference singletons outlive a single test in the same JVM. Without this reset,
		// stored state such as a previous pick or opening count would carry into the next test.
		TestSupport.resetSingletons();
		// Runnable::run makes each AsyncTask's background work run synchronously inside execute,
		// so building the activity finishes reading contacts before it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		contacts = ContactsStandIn.register();
	}

	@After
	public void tearDown() {
		// Puts back the default AsyncTask executor, so the override does not reach later test
		// classes.
		ShadowPausedAsyncTask.reset();
	}

	private ListActivity open() {
		return Robolectric.buildActivity(ListActivity.class).setup().get();
	}

	/** Waits out the preview, then runs what is posted (the interstitial, when online). */
	private List<String> rowsAfterPreview(ListActivity activity) {
		// The first idle runs what the screen posted on start. The list view must not exist yet,
		// because the preview is still showing.
		idle();
		assertNull(activity.findViewById(R.id.video_list));
		// idleFor moves the paused looper's clock two seconds ahead and runs everything due in
		// that span, which ends the preview. The next idle runs what that step posted, such as the
		// interstitial when online.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		idle();
		ListView list = activity.findViewById(R.id.video_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a fresh row for each position, so every row
			// can be read straight from the adapter.
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.list_item_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.list_item_phone)).getText());
		}
		return rows;
	}

	@Test
	public void manyContactsGiveOneToFourRowsThatComeBackNextTime() throws Exception {
		// Twenty contacts, each with a phone made from "+1 555 01" plus its own index; for
		// example, Contact 7 gets +1 555 017.
		for (int i = 0; i < 20; i++) {
			contacts.add("Contact " + i, "+1 555 01" + i);
		}
		ListActivity activity = open();
		List<String> rows = rowsAfterPreview(activity);
		assertNotNull(interstitial(activity));
		assertTrue(rows.size() >= 1 && rows.size() <= 4);
		for (String row : rows) {
			// The backreference \1 makes each phone end with the same index as the name on its
			// row, so a name is never paired with another contact's number.
			assertTrue(row, row.matches("Contact (\\d+) \\+1 555 01\\1"));
		}
		// A second opening must give the same rows in the same order, so the first pick is kept
		// and not drawn again.
		assertEquals(rows, rowsAfterPreview(open()));
	}

	/** Opens the screen with the contacts read on a thread of their own, and fails if the reading never ends. */
	private ListActivity openAndAwaitReading() throws Exception {
		// Daemon threads let the JVM exit even if a reading task hangs after the test has failed.
		ExecutorService reader = Executors.newSingleThreadExecutor(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		});
		ShadowPausedAsyncTask.overrideExecutor(reader);
		ListActivity activity = open();
		// shutdown lets the queued reading finish but accepts no new tasks. awaitTermination
		// returns false if the reading is still running after ten seconds, which fails the
		// assertion.
		reader.shutdown();
		assertTrue(reader.awaitTermination(10, TimeUnit.SECONDS));
		return activity;
	}

	@Test
	public void onlyContactsWithNumbersArePickedAndDeletedOnesAreSkippedNextTime() throws Exception {
		for (int i = 0; i < 16; i++) {
			// Only index 15 of the sixteen contacts has a number, so exactly that one contact may
			// be listed.
			contacts.add("Contact " + i, i == 15 ? "+1 555 0115" : null);
		}
		assertEquals(List.of("Contact 15 +1 555 0115"), rowsAfterPreview(openAndAwaitReading()));
		// Registering again gives a contact set in which the stored pick no longer exists. The
		// list must then come out empty, even though the new contact has a number.
		contacts = ContactsStandIn.register();
		contacts.add("Ana", "+34 600 111 222");
		assertEquals(List.of(), rowsAfterPreview(openAndAwaitReading()));
	}

	@Test
	public void manyContactsWithoutNumbersStillLoadTheList() throws Exception {
		for (int i = 0; i < 16; i++) {
			contacts.add("Contact " + i, null);
		}
		// Sixteen contacts with no numbers must still end in an empty list; openAndAwaitReading
		// fails the test if the reading never finishes.
		assertEquals(List.of(), rowsAfterPreview(openAndAwaitReading()));
	}

	@Test
	public void fewContactsGiveTheFirstOneOfflineWithoutInterstitial() throws Exception {
		contacts.add("Ana", "+34 600 111 222");
		contacts.add("Ben", "+44 7700 900123");
		// With no active network, no interstitial is requested, which the assertion below checks
		// through the ad field.
		goOffline();
		ListActivity activity = open();
		List<String> rows = rowsAfterPreview(activity);
		assertNull(interstitial(activity));
		// With two contacts, exactly one row appears, and it is the first contact added.
		assertEquals(1, rows.size());
		assertEquals("Ana +34 600 111 222", rows.get(0));
	}

	private void assertNoContactsDialogFinishes() {
		// TestSupport.assertAlertOkFinishes idles, checks the alert's message and then checks that
		// its OK button finishes the screen.
		TestSupport.assertAlertOkFinishes(open(), R.string.no_contacts);
	}

	@Test
	public void noContactsShowsDialogWhoseOkCloses() {
		assertNoContactsDialogFinishes();
	}

	@Test
	public void firstContactWithoutNumberShowsNoContactsDialog() {
		// Even though a later contact has a number, a first contact without one leads to the
		// no-contacts alert.
		contacts.add("Nobody", null);
		contacts.add("Ben", "+44 7700 900123");
		assertNoContactsDialogFinishes();
	}

	@Test
	public void backOnlineFinishesAfterInterstitial() {
		contacts.add("Ana", "+34 600 111 222");
		ListActivity activity = open();
		rowsAfterPreview(activity);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOfflineFinishesAtOnce() {
		contacts.add("Ana", "+34 600 111 222");
		ListActivity activity = open();
		rowsAfterPreview(activity);
		// Going offline after the list is shown makes back finish right away, with no ad step.
		goOffline();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
