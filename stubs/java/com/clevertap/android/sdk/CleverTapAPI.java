/*
 * Stand-in for the CleverTap SDK's CleverTapAPI (the SDK is not served): only the members the app
 * calls. It renders nothing remote: a channel it is asked for is made as a plain system
 * notification channel, and the pushes, profile values and token it is given are kept here.
 */
package com.clevertap.android.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {
    /** The pushes handed on to be shown, oldest first. */
    public static final List<Bundle> notifications = new ArrayList<>();
    /** The profile values pushed, by key. */
    public static final Map<String, Object> profile = new HashMap<>();
    public static String pushToken;

    public static void createNotificationChannel(Context context, String channelId, CharSequence channelName,
                                                 String description, int importance, String groupId, boolean showBadge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);
        channel.setShowBadge(showBadge);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public static void createNotification(Context context, Bundle extras) {
        notifications.add(extras);
    }

    public static void pushProfile(Map<String, Object> values) {
        profile.putAll(values);
    }
}
