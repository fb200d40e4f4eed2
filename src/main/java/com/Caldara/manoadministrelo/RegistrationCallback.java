package com.Caldara.manoadministrelo;

/**
 * Told once the registration request has ended. response may be null.
 */
interface RegistrationCallback
{
	void onSuccess(final String response);
}
