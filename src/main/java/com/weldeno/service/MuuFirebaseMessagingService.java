/*
 * Receives Firebase Cloud Messaging messages and only logs them: the sender, the data map when it
 * has entries, and the notification body when a notification part is present. Nothing is shown to
 * the user or stored.
 */
package com.weldeno.service;

import com.weldeno.utils.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MuuFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MuuFirebaseMessagingService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		LogUtil.debugLog(TAG, "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			LogUtil.debugLog(TAG, "Message data payload: " + remoteMessage.getData());

		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			LogUtil.debugLog(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
		}
	}
}
