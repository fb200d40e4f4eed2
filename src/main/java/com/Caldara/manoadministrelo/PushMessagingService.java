package com.Caldara.manoadministrelo;

import android.content.Context;
import android.content.SharedPreferences;

import com.Caldara.Analytics;
import com.Caldara.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.p;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import d.b.a.d.f.e_2;
import d.b.a.d.f.f_2;
import d.b.a.d.f.i;

/**
 * Receives push messages and sends this device's push token to the app server.
 */
public class PushMessagingService extends FirebaseMessagingService {
	private final Prefs utils = Prefs.INSTANCE;
	private final Analytics logger = Analytics.INSTANCE;

	private static PushMessagingService sInstance = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static PushMessagingService getInstance() {
		if (sInstance == null)
			sInstance = new PushMessagingService();
		return sInstance;
	}

	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage)
	{
		// A key with no value becomes an empty string, so handleNotification gets only non-null
		// strings from this caller.
		String Title = remoteMessage.d().get("Title") != null ? remoteMessage.d().get("Title") : "";
		String Description = remoteMessage.d().get("Description") != null ? remoteMessage.d().get("Description") : "";
		String Link = remoteMessage.d().get("Link") != null ? remoteMessage.d().get("Link") : "";
		String Extra = remoteMessage.d().get("Extra") != null ? remoteMessage.d().get("Extra") : "";
		String BigImg = remoteMessage.d().get("BigImg") != null ? remoteMessage.d().get("BigImg") : "";
		NotificationHelper.INSTANCE.handleNotification(this, Title, Description, Link, Extra, BigImg);
	}

	@Override
	public void r(final String s)
	{
		super.r(s);
	}

	/**
	 * Gets the token asynchronously, stores it with the app version, then sends it to the server.
	 * A failure is only logged.
	 */
	public void registerDevice(final Context context)
	{
		final SharedPreferences prefs = utils.getPreferences(context);
		final i<p> task = FirebaseInstanceId.i().j();
		task.e(new f_2<p>()
		{
			@Override
			public void onSuccess(final p instanceIdResult)
			{
				final String token = instanceIdResult.a();
				final int appVersion = utils.getAppVersion(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("registration_id", token);
				editor.putInt("appVersion", appVersion);
				// apply() updates the in-memory values at once and writes to disk later.
				editor.apply();
				PushRegistrar.INSTANCE.register(token, new RegistrationCallback()
				{
					@Override
					public void onSuccess(final String response)
					{
						// Runs on the main thread after the request ends. The response may be
						// null.
						logger.logEvent(context, "Register FCM", "Ok", "Fine");
					}
				});
			}
		});
		task.c(new e_2()
		{
			@Override
			public void a(final Exception e)
			{
				// getMessage() may be null and is logged as it is.
				logger.logEvent(context, "Register FCM", "Fail", e.getMessage());
			}
		});
	}
}
