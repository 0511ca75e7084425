/*
 * Stand-in for the CleverTap SDK's Firebase messaging service (the SDK is not served): a push is
 * handed to CleverTapAPI.createNotification, a new token is kept as CleverTapAPI.pushToken.
 */
package com.clevertap.android.sdk;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmMessageListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        // Every message is posted here; the SDK's service posts only CleverTap pushes.
        CleverTapAPI.createNotification(this, extras);
    }

    @Override
    public void onNewToken(String token) {
        CleverTapAPI.pushToken = token;
    }
}
