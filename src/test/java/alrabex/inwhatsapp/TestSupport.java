package alrabex.inwhatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: fresh singletons, the network switch and running posted callbacks. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Drops the preferences singletons, which outlive a test while each test gets new preferences. */
	public static void resetSingletons() throws Exception {
		for (Class<?> preferences : new Class<?>[] {com.elvidor.plantszombies2cheats.util.Preferences.class,
				line.whoblocked.util.Preferences.class}) {
			Field instancia = preferences.getDeclaredField("instancia");
			instancia.setAccessible(true);
			instancia.set(null, null);
		}
	}

	public static void goOffline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
	}

	/** Runs what is posted to the main looper, the ad stand-ins' callbacks among it. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
