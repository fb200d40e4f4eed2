/*
 * Sends each analytics event to the Android log at info level under the tag "Analytics", with
 * category, action and label joined by " / ".
 */
package com.Caldara;

import android.content.Context;
import android.util.Log;

/**
 * Writes each event to the log, one line each.
 */
public enum Analytics {
	INSTANCE;

	public void logEvent(final Context context, final String category, final String action, final String label)
	{
		Log.i("Analytics", category + " / " + action + " / " + label);
	}
}
