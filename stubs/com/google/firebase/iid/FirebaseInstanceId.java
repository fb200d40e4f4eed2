/*
 * Stand-in for Firebase's FirebaseInstanceId, which gets its token through Google Play services and
 * Google's servers. Issues a random token once per install and keeps it in the app's preferences.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The Task comes back already complete, holding a locally made UUID; Firebase's Task completes
	 * later, from its servers.
	 */
	public Task<InstanceIdResult> getInstanceId()
	{
		final SharedPreferences prefs = ActivityThread.currentApplication()
				.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null)
		{
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).apply();
		}
		return Tasks.forResult(new InstanceIdResult(token));
	}
}
