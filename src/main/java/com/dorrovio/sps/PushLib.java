/*
 * Receives push registration replies and push messages for the app, turns messages into system
 * notifications, and keeps a server told about the device's push token. registerPush stores app_id
 * and idLogo in the "pushlib" preferences and then asks the c2dm service for a token. The reply
 * comes back through onReceive to handleRegistration, which hands the token to registrarToken;
 * that method decides whether the server needs a registration, a token change or a data refresh,
 * and sends it through Conexiones. Messages also come in through onReceive and go to
 * handleMessage, which reads idLogo from the same preferences. A single static PushListener,
 * shared by every instance, receives all callbacks.
 */
package com.dorrovio.sps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorrovio.sps.utilpush.Conexiones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushLib extends BroadcastReceiver
{
	/**
	 * Action that registerPush sends to ask for a token; the reply arrives with the REGISTRATION
	 * action checked in onReceive.
	 */
	private final static String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	/**
	 * Passed to getVersion, sent with every server request and stored at the end of
	 * registrarToken. registrarToken compares the stored copy with this value, so changing it
	 * makes the next registration with an unchanged token send pushlibActualizarDatosTerminal.
	 */
	private static String pushlibVersion = "1.32";

	/**
	 * Static, so a listener set through any instance is also seen by the receiver instances the
	 * system creates for each broadcast; while it is null, every callback is skipped.
	 */
	private static PushListener pushListener = null;

	/**
	 * Replaces the shared listener for all instances; set it before registerPush, or getVersion
	 * and the later token callbacks have nowhere to go.
	 */
	public void setPushListener(PushListener listener)
	{
		pushListener = listener;
	}

	/**
	 * Private contract; outside code reaches these callbacks only through PushListener.
	 */
	private interface PushListenerOrig
	{
		void getVersion(String version);
		void onGetToken(String deviceToken);
		void onRegisterToken(String deviceToken);
		void onUpdateToken(String oldToken, String newToken);
		void onUpdateSettings();
		void onReceiveNotification(Map<String, String> notification);
		void onError(String Error);
	}

	/**
	 * Every callback has an empty body, so callers can subclass this and override only the events
	 * they care about.
	 */
	public static class PushListener implements PushListenerOrig
	{
		public void getVersion(String version) {};
		public void onGetToken(String deviceToken) {};
		public void onRegisterToken(String deviceToken) {};
		public void onUpdateToken(String oldToken, String newToken) {};
		public void onUpdateSettings() {};
		public void onReceiveNotification(Map<String, String> notification) {};
		public void onError(String Error) {};
	}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Routes registration replies and incoming messages; a broadcast with any other action is
        // ignored.
        if(intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
        {
            handleRegistration(context, intent);
        }
        else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
        {
            handleMessage(context, intent);
        }
    }

	@SuppressLint("NewApi")
	public void registerPush(Context context, String senderId, String appid, int idLogo)
	{
		if (pushListener != null ) pushListener.getVersion(pushlibVersion);

		//Guardamos datos en SharedPreferences
		SharedPreferences settings = context.getSharedPreferences("pushlib", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// registrarToken reads app_id back and handleMessage reads idLogo back, so both must be
		// stored before a token reply or message arrives; commit writes synchronously, so the
		// values are saved before the service is started.
		editor.putString("app_id", appid);
		editor.putInt("idLogo", idLogo);
		editor.commit();

		Intent registrationIntent = new Intent(REQUEST_REGISTRATION_INTENT);
		// Naming the target package makes the service intent explicit.
		registrationIntent.setPackage("com.google.android.gsf");
		// A broadcast PendingIntent around an empty Intent, passed under "app" so the registration
		// service can tell which package is asking.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);
		context.startService(registrationIntent);

	}
	private void handleRegistration(final Context context , Intent intent)
	{
		// Read up front, but it is used only when neither an error nor an unregistered extra is
		// present.
		String registration = intent.getStringExtra("registration_id");

		// An error extra takes priority over unregistered and registration_id. Errors and
		// unregistration are only logged, so the listener is never told about them.
		if(intent.getStringExtra("error") != null)
		{
			// Registration failed
			String error = intent.getStringExtra("error");
			Log.i("pushlib", "ERROR en el registro del gcm " + error);
			assert error != null;
			// Known codes get one more log line each; an unknown code is logged only once, by the
			// line above.
			if(error.equals("SERVICE_NOT_AVAILABLE"))
			{
				Log.i("pushlib", "SERVICE_NOT_AVAILABLE");
			} else if(error.equals("ACCOUNT_MISSING"))
			{
				Log.i("pushlib", "ACCOUNT_MISSING");
			} else if(error.equals("AUTHENTICATION_FAILED"))
			{
				Log.i("pushlib", "AUTHENTICATION_FAILED");
			} else if(error.equals("TOO_MANY_REGISTRATIONS"))
			{
				Log.i("pushlib", "TOO_MANY_REGISTRATIONS");
			} else if(error.equals("INVALID_SENDER"))
			{
				Log.i("pushlib", "INVALID_SENDER");
			} else if(error.equals("PHONE_REGISTRATION_ERROR"))
			{
				Log.i("pushlib", "PHONE_REGISTRATION_ERROR");
			}
		}
		else if (intent.getStringExtra("unregistered") != null)
		{
			// unregistration done
			Log.i("pushlib", "unregistered");
        }
		else if (registration != null)
		{
			// Send the registration ID to the app's server, including the
			// application's package name.
			if (pushListener != null) pushListener.onGetToken(registration);
			// onGetToken fires on every token reply, before registrarToken decides whether the
			// server has to hear about it.
			registrarToken(context, registration);

		}
	}

	@SuppressLint("NewApi")
	private void handleMessage(Context context, Intent intent)
	{
		// Gathers the message fields for onReceiveNotification. The listener gets this map for
		// every message, including kinds that post no notification.
		Map<String, String> notiMap = new HashMap<>();
		SharedPreferences settings = context.getSharedPreferences("pushlib", Activity.MODE_PRIVATE);
		// Falls back to 0 when registerPush has never stored a logo for this app.
		int idLogo = settings.getInt("idLogo", 0);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        // For example, 1,700,000,000,000 becomes -807,049,216. The same id is used for notify and
        // as the PendingIntent request code in the abrirapp and extras branches.
        int notiId = (int) System.currentTimeMillis();

		String tipoNotificacion =  intent.getStringExtra("collapse_key");

		// A "type" extra takes priority in the map; otherwise the map carries the collapse_key,
		// which is also what picks the notification kind below.
		if (intent.getStringExtra("type") != null)
		{
			notiMap.put("type", intent.getStringExtra("type"));
		}
		else
        {
            notiMap.put("type", tipoNotificacion);
        }
		String mensageNotificacion = intent.getStringExtra("message");
		notiMap.put("message", mensageNotificacion);
		String titulo = intent.getStringExtra("titulo");
		notiMap.put("title", titulo);
        // The id the notification is posted under, as a decimal string.
        notiMap.put("id", notiId + "");

		//Si se trata de una notificación normal la mostramos
		assert tipoNotificacion != null;
		// The four kinds are separate ifs on distinct values, so at most one posts a notification.
		// Any other collapse_key posts nothing but still reaches the listener.
		if(tipoNotificacion.equals("pushlib-normal"))
		{
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The content intent wraps an empty Intent that names no activity, so tapping mainly
			// dismisses the notification.
			@SuppressWarnings("deprecation")
			// avoid lint error for NotificationCompat.Builder
			Notification notification = new NotificationCompat.Builder(context)
			.setContentTitle(titulo)
			.setContentText(mensageNotificacion)
			.setSmallIcon(idLogo)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), idLogo))
			.setWhen(System.currentTimeMillis())
			.setTicker(mensageNotificacion)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0))
			.build();
			// DEFAULT_LIGHTS, DEFAULT_SOUND and DEFAULT_VIBRATE make the system use its default
			// light, sound and vibration; FLAG_AUTO_CANCEL does the same job as setAutoCancel
			// above.
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Envia la notificación con un tipo de id asociado a cada Intent
			mNotificationManager.notify(notiId, notification);
		}

		if(tipoNotificacion.equals("pushlib-abrirurl"))
		{
			//Si se trata de una notificación de abrir una url la mostramos con el icono del objeto
			String urlnoti = intent.getStringExtra("urlnoti");
			// "url" goes into the listener's map only for this kind of message.
			notiMap.put("url", urlnoti);


			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
			notificationIntent.setData(Uri.parse(urlnoti));
			// Tapping fires ACTION_VIEW on urlnoti, so whichever app handles that URI opens it.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			@SuppressWarnings("deprecation")
			// avoid lint error for NotificationCompat.Builder
			Notification notification = new NotificationCompat.Builder(context)
			.setContentTitle(titulo)
			.setContentText(mensageNotificacion)
			.setSmallIcon(idLogo)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), idLogo))
			.setWhen(System.currentTimeMillis())
			.setTicker(mensageNotificacion)
			.setAutoCancel(true)
			.setContentIntent(contentIntent)
			.build();
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(notiId, notification);
		}
		if(tipoNotificacion.equals("pushlib-abrirapp"))
		{
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String ActividadPrincipal = "";
            Class<?> clasePrincipal = null;
            // Finds the app's launcher activity at run time from the package manager. If the
            // package has none, ActividadPrincipal stays "".
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (mIntent != null && mIntent.getComponent() != null )
            {
                ActividadPrincipal=mIntent.getComponent().getClassName();
            }
            PendingIntent contentIntent = null;
            assert ActividadPrincipal != null;
            // With no launcher activity, contentIntent stays null and the notification is posted
            // without a tap action.
            if(!ActividadPrincipal.equals("") )
            {

                try {
                    clasePrincipal = Class.forName(ActividadPrincipal);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent notificationIntent = new Intent(context, clasePrincipal);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Using notiId as the request code gives each notification its own PendingIntent
                // instead of reusing one whose intent matches.
                contentIntent = PendingIntent.getActivity(context, notiId, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK );
            }
			@SuppressWarnings("deprecation")
			// avoid lint error for NotificationCompat.Builder
			Notification notification = new NotificationCompat.Builder(context)
					.setContentTitle(titulo)
					.setContentText(mensageNotificacion)
					.setSmallIcon(idLogo)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), idLogo))
					.setWhen(System.currentTimeMillis())
					.setTicker(mensageNotificacion)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.build();
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(notiId, notification);
		}
		if(tipoNotificacion.equals("pushlib-extras"))
		{
			//Si se trata de una notificación con extras abrimos la actividad principal pasándoselos
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Read here for the launch intent; they are read again further down for the listener's
			// map.
			String extra1 = intent.getStringExtra("extra1");
			String extra2 = intent.getStringExtra("extra2");
			String extra3 = intent.getStringExtra("extra3");
			String extra4 = intent.getStringExtra("extra4");
			String extra5 = intent.getStringExtra("extra5");
			// Pasa extra1 a extra5 a la actividad principal
			String ActividadPrincipal = "";
			Class<?> clasePrincipal = null;
			Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (mIntent != null && mIntent.getComponent() != null)
            {
				ActividadPrincipal = mIntent.getComponent().getClassName();
			}
			PendingIntent contentIntent = null;
			assert ActividadPrincipal != null;
			if (!(ActividadPrincipal.equals("")))
            {
				try
                {
					clasePrincipal = Class.forName(ActividadPrincipal);
				}
                catch (ClassNotFoundException e)
                {
					e.printStackTrace();
				}
				Intent notificationIntent = new Intent(context, clasePrincipal);
				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				notificationIntent.putExtra("extra1", extra1);
				notificationIntent.putExtra("extra2", extra2);
				notificationIntent.putExtra("extra3", extra3);
				notificationIntent.putExtra("extra4", extra4);
				notificationIntent.putExtra("extra5", extra5);
				// Intents that differ only in extras count as matching for PendingIntent. Without
				// the distinct notiId request code, a later extras notification would get the
				// earlier PendingIntent and its older extra values.
				contentIntent = PendingIntent.getActivity(context, notiId, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			@SuppressWarnings("deprecation") // avoid lint error for NotificationCompat.Builder
			Notification notification = new NotificationCompat.Builder(context)
					.setContentTitle(titulo)
					.setContentText(mensageNotificacion)
					.setSmallIcon(idLogo)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), idLogo))
					.setWhen(System.currentTimeMillis())
					.setTicker(mensageNotificacion)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.build();
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(notiId, notification);
		}

		// Extras go into the map for every kind of message, and only when present, so a missing
		// extra is an absent key. By contrast, message and title are put even when they are null.
		if (intent.getStringExtra("extra1") != null)
		{
			notiMap.put("extra1", intent.getStringExtra("extra1"));
		}
		if (intent.getStringExtra("extra2") != null)
		{
			notiMap.put("extra2", intent.getStringExtra("extra2"));
		}
		if (intent.getStringExtra("extra3") != null)
		{
			notiMap.put("extra3", intent.getStringExtra("extra3"));
		}
		if (intent.getStringExtra("extra4") != null)
		{
			notiMap.put("extra4", intent.getStringExtra("extra4"));
		}
		if (intent.getStringExtra("extra5") != null)
		{
			notiMap.put("extra5", intent.getStringExtra("extra5"));
		}
		// Runs after any notification has been posted, so the listener is told last.
		if (pushListener != null ) pushListener.onReceiveNotification(notiMap);

	}

	@SuppressLint("NewApi")
	private void registrarToken(Context context, final String registrationId)
	{
		// The stored token and the device data saved by an earlier call decide which request, if
		// any, gets sent.
		SharedPreferences settings = context.getSharedPreferences("pushlib", Activity.MODE_PRIVATE);
		final String tokenMovil = settings.getString("deviceToken", "");
		String app_id = settings.getString("app_id", "");
		// Concatenating with "" turns a null ANDROID_ID into the string "null" rather than null.
		String androidId = ""+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Both halves come from the same 32-bit hash, sign-extended. A hash of 5 gives
		// 00000000-0000-0005-0000-000000000005, so this id is only as distinct as the hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), androidId.hashCode());
		String deviceId = deviceUuid.toString();
		String versionAplicacion = "";
		try
		{
			PackageManager manager = context.getPackageManager();
			assert manager != null;
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// If the lookup throws, versionAplicacion stays "" and the listener gets onError, but
			// registration carries on with the empty value.
			versionAplicacion = info.versionName;
		}
		catch (Exception e)
		{
			if (pushListener != null ) pushListener.onError("Error getting aplication version");
		}
		String idioma = "";
		if(context.getResources().getConfiguration().locale != null )
		{
			idioma =  context.getResources().getConfiguration().locale.getLanguage();
		}

		// Three cases. With no stored token, a full registration is sent. With a different stored
		// token, a change carrying both tokens is sent. With the same token, device data is sent
		// only if something stored has changed.
		if(tokenMovil.equals(""))
		{
			List<NameValuePair> parametros = new ArrayList<>();
			parametros.add(new BasicNameValuePair("tarea", "pushlibRegistrarToken")); // Registro de terminal
			parametros.add(new BasicNameValuePair("token", registrationId));
			parametros.add(new BasicNameValuePair("usr_procedencia", app_id));
			parametros.add(new BasicNameValuePair("tipoTerminal", "android"));
			parametros.add(new BasicNameValuePair("versionTerminal", Build.VERSION.RELEASE));
			parametros.add(new BasicNameValuePair("idioma", idioma));
			parametros.add(new BasicNameValuePair("zona", context.getResources().getConfiguration().locale.getCountry()));
			parametros.add(new BasicNameValuePair("idterminal", deviceId));
			parametros.add(new BasicNameValuePair("versionAplicacion", versionAplicacion));
			parametros.add(new BasicNameValuePair("pushlibVersion", pushlibVersion));
			parametros.add(new BasicNameValuePair("bundleID", context.getPackageName()));
			parametros.add(new BasicNameValuePair("androidID", androidId));

			Conexiones conexiones = new Conexiones();
			conexiones.setUrlConexion("https://sps.vendor.example/apis/api_movil.php");
			conexiones.setDialogoProgreso(false);
			conexiones.setValorConexion( "pushlibRegistrarToken");
			// The callback checks the valorConexion set just above. REGISTERED maps to
			// onRegisterToken and UPDATED to onUpdateSettings; any other reply except "error" is
			// ignored.
			conexiones.setConexionesListener(new Conexiones.ConexionesListener()
			{
				@Override
				public void descargaTerminada(String valorConexion, String respuestaConexion)
				{
					if (valorConexion.equals("pushlibRegistrarToken"))
					{
						if (respuestaConexion.equals("REGISTERED"))
						{
							if (pushListener != null ) pushListener.onRegisterToken(registrationId);
						}
						if (respuestaConexion.equals("UPDATED"))
						{
							if (pushListener != null ) pushListener.onUpdateSettings();
						}
						// A failed request leaves no token stored, so the next one registers again
						if (respuestaConexion.equals("error")) settings.edit().remove("deviceToken").commit();
					}
				}
                @Override
				public void onError(String Error)
				{
					if (pushListener != null ) pushListener.onError(Error);
				}
		});
			conexiones.realizarConexion(parametros);
		}
		else
		{
			// The token from this reply differs from the stored one, so the server is told to swap
			// the old one for the new one.
			if(!tokenMovil.equals(registrationId))
			{
				List<NameValuePair> parametros = new ArrayList<>();
				// tokenMovil is final, so the callback can report both the old and the new token.
				parametros.add(new BasicNameValuePair("tarea", "pushlibCambioToken")); // Cambio de token
				parametros.add(new BasicNameValuePair("tokenAntiguo", tokenMovil));
				parametros.add(new BasicNameValuePair("tokenNuevo", registrationId));
				parametros.add(new BasicNameValuePair("usr_procedencia", app_id));
				parametros.add(new BasicNameValuePair("tipoTerminal", "android"));
                parametros.add(new BasicNameValuePair("idterminal", deviceId));
				parametros.add(new BasicNameValuePair("versionAplicacion", versionAplicacion));
				parametros.add(new BasicNameValuePair("pushlibVersion", pushlibVersion));
				parametros.add(new BasicNameValuePair("versionTerminal", Build.VERSION.RELEASE));
				parametros.add(new BasicNameValuePair("idioma", idioma));
				parametros.add(new BasicNameValuePair("zona", context.getResources().getConfiguration().locale.getCountry()));
				parametros.add(new BasicNameValuePair("bundleID", context.getPackageName()));
      			parametros.add(new BasicNameValuePair("androidID", androidId));

				Conexiones conexiones = new Conexiones();
				conexiones.setUrlConexion("https://sps.vendor.example/apis/api_movil.php");
				conexiones.setDialogoProgreso(false);
				conexiones.setValorConexion( "pushlibCambioToken");
				conexiones.setConexionesListener(new Conexiones.ConexionesListener()
				{
					@Override
					public void descargaTerminada(String valorConexion, String respuestaConexion)
					{
						if (valorConexion.equals("pushlibCambioToken"))
						{
							// Only "OK" reaches the listener; other replies apart from "error" are
							// ignored.
							if (respuestaConexion.equals("OK"))
							{
								if (pushListener != null ) pushListener.onUpdateToken(tokenMovil, registrationId);
							}
							// A failed request keeps the old token stored, so the next one sends the change again
							if (respuestaConexion.equals("error")) settings.edit().putString("deviceToken", tokenMovil).commit();

						}
					}
					@Override
					public void onError(String Error)
					{
						if (pushListener != null ) pushListener.onError(Error);
					}

				});
				conexiones.realizarConexion(parametros);
			}
			else
			{
				//Si cambiamos de versión o se está usando una versión más reciente de la libreria ne consultamos
				//la versión guardada con la actual almacenada, y si son diferentes actualizamos los datos del terminal
				String versionAplicacionAnt = settings.getString("versionAplicacion", "");
				String pushlibVersionAnt = settings.getString("pushlibVersion", "");
                String versionTerminalAnt = settings.getString("versionTerminal", "");
                String idiomaAnt = settings.getString("idioma", "");
                String zonaAnt = settings.getString("zona", "");
                // Any one difference triggers the refresh. For example, stored idioma "es" against
                // a current "en" sends it; if all five match, nothing is sent and no callback
                // fires.
                if (!(versionAplicacionAnt.equals(versionAplicacion)) || !(pushlibVersionAnt.equals(pushlibVersion)) ||
					!(versionTerminalAnt.equals(Build.VERSION.RELEASE)) || !(idiomaAnt.equals(idioma)) ||
					!(zonaAnt.equals(context.getResources().getConfiguration().locale.getCountry())))
                {
					List<NameValuePair> parametros = new ArrayList<>();
                    parametros.add(new BasicNameValuePair("tarea", "pushlibActualizarDatosTerminal"));
                    parametros.add(new BasicNameValuePair("token", registrationId));
                    parametros.add(new BasicNameValuePair("usr_procedencia", app_id));
                    parametros.add(new BasicNameValuePair("tipoTerminal", "android"));
                    parametros.add(new BasicNameValuePair("idterminal", deviceId));
                    parametros.add(new BasicNameValuePair("versionAplicacion", versionAplicacion));
                    parametros.add(new BasicNameValuePair("pushlibVersion", pushlibVersion));
                    parametros.add(new BasicNameValuePair("versionTerminal", Build.VERSION.RELEASE));
					assert context.getResources().getConfiguration().locale != null;
					parametros.add(new BasicNameValuePair("idioma", idioma));
                    parametros.add(new BasicNameValuePair("zona", context.getResources().getConfiguration().locale.getCountry()));
					parametros.add(new BasicNameValuePair("bundleID", context.getPackageName()));
					parametros.add(new BasicNameValuePair("androidID", androidId));

					Conexiones conexiones = new Conexiones();
                    conexiones.setUrlConexion("https://sps.vendor.example/apis/api_movil.php");
                    conexiones.setDialogoProgreso(false);
                    conexiones.setValorConexion("pushlibActualizarDatosTerminal");
                    conexiones.setConexionesListener(new Conexiones.ConexionesListener() {
                        @Override
                        public void descargaTerminada(String valorConexion, String respuestaConexion) {
                            if (valorConexion.equals("pushlibActualizarDatosTerminal"))
                            {
                                if (respuestaConexion.equals("OK"))
                                {
                                    if (pushListener != null ) pushListener.onUpdateSettings();
                                }
                                // A failed request leaves no version stored, so the next one sends the data again
                                if (respuestaConexion.equals("error")) settings.edit().remove("versionAplicacion").commit();

                            }
                        }
                        @Override
                        public void onError(String Error)
                        {
                            if (pushListener != null ) pushListener.onError(Error);
                        }
                    });
                    conexiones.realizarConexion(parametros);
				}
			}
		}
		// Written in every branch, whatever the server answers, and these are the values the next
		// call's comparisons read. So the same token with unchanged data sends nothing the next
		// time.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deviceToken",registrationId);
		editor.putString("idterminal", deviceId);
		editor.putString("versionAplicacion", versionAplicacion);
		editor.putString("tipoTerminal", "android");
        editor.putString("versionTerminal", Build.VERSION.RELEASE);
		editor.putString("pushlibVersion", pushlibVersion);
        editor.putString("idioma", idioma);
        // Stores the current locale's country, the same value the refresh check compares against
        // zonaAnt.
        editor.putString("zona", context.getResources().getConfiguration().locale.getCountry());
		editor.commit();
	}

}
