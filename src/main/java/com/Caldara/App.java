/*
 * Keeps the application context in a static field that onCreate sets, so code without a Context,
 * such as Prefs.getAppName, can reach one; getContext returns null until the application has been
 * created.
 */
package com.Caldara;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps the application context for code that has none at hand.
 */
public class App extends Application {
	private static Context context;

	public static Context getContext()
	{
		return context;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = getApplicationContext();
	}
}
