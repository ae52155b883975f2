package alrabex.inwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elvidor.plantszombies2cheats.view.activities.BaseActivity;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: fresh singletons, the network switch and running posted callbacks. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Drops the preferences singletons, which outlive a test while each test gets new preferences. */
	public static void resetSingletons() throws Exception {
		for (Class<?> preferences : new Class<?>[] {com.elvidor.plantszombies2cheats.util.Preferences.class,
				line.whoblocked.util.Preferences.class}) {
			// This name must match the singleton field in both classes. Renaming it breaks every
			// test at setUp.
			Field instancia = preferences.getDeclaredField("instancia");
			instancia.setAccessible(true);
			// The field is static, so the target object passed is null.
			instancia.set(null, null);
		}
	}

	public static void goOffline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is exactly what ConnectionManager reads as offline.
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
	}

	/** The interstitial that the screen asked for last, or null if it asked for none. */
	public static Object interstitial(Activity activity) throws Exception {
		// getDeclaredField does not search superclasses, so the field is looked up on
		// BaseActivity, where it is declared.
		Field field = BaseActivity.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		return field.get(activity);
	}

	/** Checks that the screen shows an alert with this message, and that its OK closes the screen. */
	public static void assertAlertOkFinishes(Activity activity, int messageId) {
		idle();
		// This is the latest alert of the whole test. The message check is what ties it to this
		// screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	/** Runs what is posted to the main looper, the ad stand-ins' callbacks among it. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
