// Stand-in for Firebase Instance ID, written from its callers in this app, not from the maker's code.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out one random token, made on first use and kept for the life of the process.
 */
public class FirebaseInstanceId {

	private static FirebaseInstanceId instance;

	private final String token = UUID.randomUUID().toString();

	private FirebaseInstanceId() {
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public String getToken() {
		return token;
	}
}
