/*
 * Stand-in for the CleverTap SDK's CleverTapAPI (the SDK is not served): only the members the app
 * calls. A channel it is asked for is made as a plain system notification channel. A push is posted
 * as a notification built from its extras: on the channel "wzrk_cid" when that channel exists, else
 * on a default one; title "nt" (else the app's name), text "nm", as the app's in-app push reads
 * them; a tap opens the link "wzrk_dl", else the app's launcher. Nothing remote is rendered. The
 * profile values and the token are kept here.
 */
package com.clevertap.android.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

public class CleverTapAPI {
    /** The channel of a push whose own channel is not on the device. */
    private static final String DEFAULT_CHANNEL = "fcm_fallback_notification_channel";
    /** The profile values pushed, by key. */
    public static final Map<String, Object> profile = new HashMap<>();
    public static String pushToken;
    private static int nextId;

    public static void createNotificationChannel(Context context, String channelId, CharSequence channelName,
                                                 String description, int importance, String groupId, boolean showBadge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // The groupId argument is never used here, while CleverTap's own method puts the channel
        // in that group.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);
        channel.setShowBadge(showBadge);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public static void createNotification(Context context, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = extras.getString("wzrk_cid");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (TextUtils.isEmpty(channel) || manager.getNotificationChannel(channel) == null)) {
            channel = DEFAULT_CHANNEL;
            manager.createNotificationChannel(new NotificationChannel(channel, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String link = extras.getString("wzrk_dl");
        Intent open = TextUtils.isEmpty(link)
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        open.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = extras.getString("nt");
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
                .setContentText(extras.getString("nm"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, nextId, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(nextId++, builder.build());
    }

    public static void pushProfile(Map<String, Object> values) {
        // The values only stay in this map; CleverTap's pushProfile sends them to the user's
        // profile on its servers.
        profile.putAll(values);
    }
}
