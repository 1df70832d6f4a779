/*
 * Stand-in for Firebase's instance ID (it needs Google's servers, and firebase-iid is not served):
 * the token is made once on this machine.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	private final String mToken = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance()
	{
		return INSTANCE;
	}

	public String getToken()
	{
		// Never null here and made fresh in each process, whereas Firebase's getToken() gives null
		// until a token has been fetched.
		return mToken;
	}
}
