/*
 * Each time the launcher screen is created, including when Android recreates it, it asks the
 * PushMessagingService singleton to register this device; RegistrationTest shows this ending in a
 * POST to the app server.
 */
package com.Caldara;

import android.app.Activity;
import android.os.Bundle;

import com.Caldara.manoadministrelo.PushMessagingService;

/**
 * The launcher screen, also opened by a tapped notification. Registers the device for pushes.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PushMessagingService.getInstance().registerDevice(this);
	}
}
