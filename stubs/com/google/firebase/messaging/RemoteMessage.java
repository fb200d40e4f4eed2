/*
 * Stand-in for Firebase's RemoteMessage: the data of a push, read from the delivered intent's extras.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data = new HashMap<>();

	public RemoteMessage(final Bundle extras)
	{
		if (extras != null)
			for (final String key : extras.keySet())
				if (extras.get(key) instanceof String)
					data.put(key, extras.getString(key));
	}

	public Map<String, String> getData()
	{
		return data;
	}
}
