/*
 * Stand-in for Firebase's FirebaseMessagingService, whose pushes come through Google Play services.
 * A push arrives as Android delivers it: an intent to the service, whose extras are the message's
 * data, handed to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		// Here any non-null intent becomes a message, whatever its action, unlike Firebase.
		if (intent != null)
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}

	public void onMessageReceived(final RemoteMessage remoteMessage)
	{
	}

	public void onNewToken(final String token)
	{
	}
}
