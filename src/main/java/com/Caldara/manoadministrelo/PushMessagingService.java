/*
 * Receives push messages and registers the device token with the server. onMessageReceived copies
 * five known data keys, replacing any missing one with an empty string, and hands them to
 * NotificationHelper with the service as context. registerDevice asks Firebase for the instance
 * id, saves the token and app version in preferences, then sends the token through PushRegistrar,
 * logging success or failure.
 */
package com.Caldara.manoadministrelo;

import android.content.Context;
import android.content.SharedPreferences;

import com.Caldara.Analytics;
import com.Caldara.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class PushMessagingService extends FirebaseMessagingService {
	private final Prefs utils = Prefs.INSTANCE;
	private final Analytics logger = Analytics.INSTANCE;

	private static PushMessagingService sInstance = null;

	/**
	 * Created on the first call and the same object returned afterwards; registerDevice uses only
	 * the context passed to it.
	 */
	public static PushMessagingService getInstance() {
		if (sInstance == null)
			sInstance = new PushMessagingService();
		return sInstance;
	}

	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage)
	{
		// Because absent keys become empty strings, handleNotification's null check never triggers
		// from here and BigImg is never null.
		String Title = remoteMessage.getData().get("Title") != null ? remoteMessage.getData().get("Title") : "";
		String Description = remoteMessage.getData().get("Description") != null ? remoteMessage.getData().get("Description") : "";
		String Link = remoteMessage.getData().get("Link") != null ? remoteMessage.getData().get("Link") : "";
		String Extra = remoteMessage.getData().get("Extra") != null ? remoteMessage.getData().get("Extra") : "";
		String BigImg = remoteMessage.getData().get("BigImg") != null ? remoteMessage.getData().get("BigImg") : "";
		NotificationHelper.INSTANCE.handleNotification(this, Title, Description, Link, Extra, BigImg);
	}

	@Override
	public void onNewToken(final String token)
	{
		super.onNewToken(token);
	}

	public void registerDevice(final Context context)
	{
		final SharedPreferences prefs = utils.getPreferences(context);
		final Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
		task.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>()
		{
			@Override
			public void onSuccess(final InstanceIdResult instanceIdResult)
			{
				final String token = instanceIdResult.getToken();
				final int appVersion = utils.getAppVersion(context);
				// The token is saved before the server call, so a stored token does not show that
				// the server accepted it.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("registration_id", token);
				editor.putInt("appVersion", appVersion);
				editor.apply();
				PushRegistrar.INSTANCE.register(token, new RegistrationCallback()
				{
					@Override
					public void onSuccess(final String response)
					{
						// Runs on the main thread after the request succeeds.
						logger.logEvent(context, "Register FCM", "Ok", "Fine");
					}
				});
			}
		});
		task.addOnFailureListener(new OnFailureListener()
		{
			@Override
			public void onFailure(final Exception e)
			{
				logger.logEvent(context, "Register FCM", "Fail", e.getMessage());
			}
		});
	}
}
