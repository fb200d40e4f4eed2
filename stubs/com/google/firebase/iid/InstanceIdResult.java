/*
 * Stand-in for Firebase's InstanceIdResult, which needs Google Play services and Google's servers.
 * Holds the token that FirebaseInstanceId's stand-in issued.
 */
package com.google.firebase.iid;

/**
 * This stub is a class with no getId; Firebase's InstanceIdResult is an interface that also
 * declares getId.
 */
public class InstanceIdResult {
	private final String token;

	InstanceIdResult(final String token)
	{
		this.token = token;
	}

	public String getToken()
	{
		return token;
	}
}
