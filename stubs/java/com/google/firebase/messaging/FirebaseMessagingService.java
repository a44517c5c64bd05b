// Stand-in for Firebase Cloud Messaging, written from its callers in this app, not from the maker's code.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service. Nothing delivers pushes by itself: a test or a caller hands a
 * RemoteMessage to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
