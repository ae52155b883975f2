package com.dorrovio.sps;

import static alrabex.inwhatsapp.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import alrabex.inwhatsapp.R;
import alrabex.inwhatsapp.view.activities.MainActivity;
import standin.PushServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushLibTest {

	private final List<String> heard = new ArrayList<String>();

	private final Application app = RuntimeEnvironment.getApplication();

	private PushServerStandIn server;

	@Before
	public void setUp() throws Exception {
		// Any AsyncTask the library starts runs inline, inside the call that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The listener set on this instance is still heard by the new PushLib() instances used
		// later, so it is kept beyond one instance; tearDown clears it with null.
		new PushLib().setPushListener(new PushLib.PushListener() {
			@Override
			public void onRegisterToken(String deviceToken) {
				heard.add("registered " + deviceToken);
			}

			@Override
			public void onUpdateToken(String oldToken, String newToken) {
				heard.add("updated " + oldToken + " to " + newToken);
			}

			@Override
			public void onUpdateSettings() {
				heard.add("settings");
			}

			@Override
			public void onReceiveNotification(Map<String, String> notification) {
				// A key missing from the map prints as "null", as normalMessagePostsNotification
				// expects.
				heard.add("notification " + notification.get("type") + " " + notification.get("title") + " "
						+ notification.get("extra1"));
			}

			@Override
			public void onError(String error) {
				heard.add("error");
			}
		});
		new PushLib().registerPush(app, "sender-1", "app-1", R.drawable.ic_launcher);
	}

	@After
	public void tearDown() {
		// Drops the executor override, clears the shared listener and stops any running server, so
		// the next test starts without them.
		ShadowPausedAsyncTask.reset();
		new PushLib().setPushListener(null);
		// server stays null in tests whose requests are meant to find no server.
		if (server != null) {
			server.stop();
		}
	}

	private void broadcast(Intent intent) {
		new PushLib().onReceive(app, intent);
		// Idling runs whatever the library posted to the main looper before the test checks its
		// effects.
		idle();
	}

	private void registration(String token) {
		// Simulates the service delivering a registration id as the "registration_id" extra.
		broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", token));
	}

	private SharedPreferences pushPreferences() {
		return app.getSharedPreferences("pushlib", Context.MODE_PRIVATE);
	}

	@Test
	public void registerPushStoresAppAndAsksPushServiceForToken() {
		assertEquals("app-1", pushPreferences().getString("app_id", null));
		assertEquals(R.drawable.ic_launcher, pushPreferences().getInt("idLogo", 0));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", service.getAction());
		assertEquals("com.google.android.gsf", service.getPackage());
		assertEquals("sender-1", service.getStringExtra("sender"));
	}

	@Test
	public void firstTokenIsRegisteredThenNewTokenChangesIt() throws Exception {
		server = new PushServerStandIn();
		registration("token-1");
		assertEquals("app-1", server.terminal("token-1").get("usr_procedencia"));
		assertEquals("android", server.terminal("token-1").get("tipoTerminal"));
		assertEquals("alrabex.inwhatsapp", server.terminal("token-1").get("bundleID"));
		assertEquals("token-1", pushPreferences().getString("deviceToken", null));
		// A different token replaces the stored one. The server no longer holds token-1, and the
		// listener hears an update from the old token to the new one.
		registration("token-2");
		assertNull(server.terminal("token-1"));
		assertEquals("token-2", pushPreferences().getString("deviceToken", null));
		assertEquals(List.of("registered token-1", "updated token-1 to token-2"), heard);
	}

	@Test
	public void sameTokenAfterLanguageChangeUpdatesTerminalData() throws Exception {
		server = new PushServerStandIn();
		registration("token-1");
		// The same token with nothing changed sends nothing, so heard gains no second entry.
		registration("token-1");
		assertEquals(List.of("registered token-1"), heard);
		// A different stored "idioma" makes the next same-token registration send terminal data
		// again. The listener hears "settings", and the server's record for the token now carries
		// the update task's fields.
		pushPreferences().edit().putString("idioma", "xx").commit();
		registration("token-1");
		assertEquals(List.of("registered token-1", "settings"), heard);
		assertEquals("token-1", server.terminal("token-1").get("token"));
		assertEquals("pushlibActualizarDatosTerminal", server.terminal("token-1").get("tarea"));
	}

	@Test
	public void errorExtraSendsNothing() throws Exception {
		server = new PushServerStandIn();
		// An "error" extra instead of "registration_id" must store no token and call no listener
		// method.
		broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertTrue(heard.isEmpty());
		assertNull(pushPreferences().getString("deviceToken", null));
	}

	@Test
	public void failedRequestsReachOnErrorAndAreSentAgainNextTime() throws Exception {
		// No server is running yet, so the request fails: onError is heard and no token is stored.
		registration("token-1");
		assertNull(pushPreferences().getString("deviceToken", null));
		server = new PushServerStandIn();
		// With a server running and no token stored, the same token is sent again, and this time
		// it registers.
		registration("token-1");
		server.stop();
		server = null;
		// With the server gone again, the change to token-2 fails, so the stored token stays
		// token-1.
		registration("token-2");
		assertEquals("token-1", pushPreferences().getString("deviceToken", null));
		pushPreferences().edit().putString("idioma", "xx").commit();
		// With "idioma" changed and still no server, each of these two same-token registrations
		// tries the update and fails. That gives heard its last two "error" entries, after those
		// from the first failure and from token-2.
		registration("token-1");
		registration("token-1");
		assertEquals(List.of("error", "registered token-1", "error", "error", "error"), heard);
	}

	/**
	 * Sends a receive broadcast with the collapse key, a "titulo" and a "message" extra plus one
	 * named extra. It then expects one notification whose title and text come from those two
	 * extras.
	 */
	private Notification message(String collapseKey, String name, String value) {
		broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("collapse_key", collapseKey)
				.putExtra("titulo", "Title " + collapseKey).putExtra("message", "Message").putExtra(name, value));
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Each test starts with no notifications, so a count of one shows that this message posted
		// exactly one.
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		assertEquals("Title " + collapseKey, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return notification;
	}

	private static Intent opened(Notification notification) {
		// getSavedIntent gives the intent the PendingIntent was built from, which is what tapping
		// the notification would open.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void normalMessagePostsNotification() {
		// With a null extra1, a content intent still exists, and the listener hears null for
		// extra1.
		assertNotNull(opened(message("pushlib-normal", "extra1", null)));
		assertEquals(List.of("notification pushlib-normal Title pushlib-normal null"), heard);
	}

	@Test
	public void urlMessageOpensTheUrl() {
		// The "urlnoti" extra becomes the data of a view intent.
		Intent intent = opened(message("pushlib-abrirurl", "urlnoti", "https://news.example.com/a"));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://news.example.com/a", intent.getDataString());
	}

	@Test
	public void appMessageOpensLauncherScreen() {
		// Opens the start screen; the "extra9" extra is sent but not checked.
		Intent intent = opened(message("pushlib-abrirapp", "extra9", null));
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void extrasMessagePassesExtrasToLauncherScreen() {
		// extra1 is copied onto the start-screen intent and into the map the listener receives.
		Intent intent = opened(message("pushlib-extras", "extra1", "one"));
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("one", intent.getStringExtra("extra1"));
		assertEquals(List.of("notification pushlib-extras Title pushlib-extras one"), heard);
	}
}
