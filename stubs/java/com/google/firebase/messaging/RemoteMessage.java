// Stand-in for Firebase Cloud Messaging, written from its callers in this app, not from the maker's code.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push with its data payload.
 */
public class RemoteMessage {

	private final Map<String, String> data;

	public RemoteMessage(Map<String, String> data) {
		this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
	}

	public Map<String, String> getData() {
		return Collections.unmodifiableMap(data);
	}

	@Override
	public String toString() {
		return "RemoteMessage" + data;
	}
}
