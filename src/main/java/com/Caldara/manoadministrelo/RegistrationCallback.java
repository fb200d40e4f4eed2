package com.Caldara.manoadministrelo;

/**
 * Told once the registration request has succeeded, with the server's response.
 */
interface RegistrationCallback
{
	void onSuccess(final String response);
}
