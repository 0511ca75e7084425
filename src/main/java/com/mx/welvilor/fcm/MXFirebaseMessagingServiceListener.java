/*
 * Receives Firebase push messages on top of CleverTap's listener service and routes them by their
 * data keys. A "silentMXStartupAd" or "silentMXTopViewAd" value of "1" starts the matching ad
 * loader on a background executor. A CleverTap message carrying "wzrk_cid" that arrives while the
 * app is in the foreground becomes an in-app event for the top activity, unless its id is one of
 * the listed topic ids. Every other non-empty message goes to the superclass. A new token is
 * passed to AppsFlyer's uninstall tracking and saved in preferences.
 */
package com.mx.welvilor.fcm;

import android.app.Activity;
import android.text.TextUtils;

import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.ad.StartupAdLoader;
import com.mx.welvilor.ad.TopViewAdLoader;
import com.mx.welvilor.App.ActivityStack;
import com.mx.welvilor.module.InAppEvent;
import com.mx.welvilor.App;
import com.mx.welvilor.n.StatsManager;
import com.mx.welvilor.utils.AppExecutors;
import com.mx.welvilor.utils.LogUtils;
import com.clevertap.android.sdk.FcmMessageListenerService;
import java.util.concurrent.Executor;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.mx.welvilor.module.InAppNotificationBean;

import java.util.Map;
import java.util.Objects;

public class MXFirebaseMessagingServiceListener extends FcmMessageListenerService {

    /**
     * Returns null for an empty map, or when title, icon, cid and link are all empty; the message
     * text alone is not enough. For example, {"nt":"hi"} gives null, while {"wzrk_cid":"a"} gives
     * a bean with only cid set.
     */
    public final InAppNotificationBean buildInAppNotification(Map<String, String> data) {
        if (AppUtils.isEmpty(data)) {
            return null;
        } else {
            String title = this.getValue(data, "nm");
            String msg = this.getValue(data, "nt");
            String icon = this.getValue(data, "ico");
            String cid = this.getValue(data, "wzrk_cid");
            String link = this.getValue(data, "wzrk_dl");
            return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(icon) || !TextUtils.isEmpty(cid) || !TextUtils.isEmpty(link) ? new InAppNotificationBean(msg, title, icon, cid, link) : null;
        }
    }

    public final String getValue(Map<String, String> data, String key) {
        // Returns null both for a missing key and for a key mapped to null.
        return data.containsKey(key) ? (String)data.get(key) : null;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            Map<String, String> data = message.getData();
            // A message with no data is ignored completely and is not passed to the superclass.
            if (data.size() > 0) {
                // The startup flag is checked first, so a message with both flags set loads only
                // the startup ad. The value must be exactly "1".
                if (data.containsKey("silentMXStartupAd") && "1".equals(data.get("silentMXStartupAd"))) {
                    Executor executor = AppExecutors.getExecutor();
                    StartupAdLoader loader = StartupAdLoader.INSTANCE;
                    // Loading runs on the app executor rather than on the thread that delivered
                    // the message.
                    executor.execute(() -> loader.load());
                } else if (data.containsKey("silentMXTopViewAd") && "1".equals(data.get("silentMXTopViewAd"))) {
                    Executor executor = AppExecutors.getExecutor();
                    TopViewAdLoader loader = TopViewAdLoader.INSTANCE;
                    executor.execute(() -> loader.load());
                } else {
                    String cid = this.getValue(data, "wzrk_cid");
                    if (TextUtils.isEmpty(cid)) {
                        super.onMessageReceived(message);
                    } else {
                        // A message in the background goes to CleverTap's handling; only a
                        // foreground message can become an in-app event.
                        if (AppUtils.isEmpty(data) || !App.instance.activityStack.isForeground) {
                            super.onMessageReceived(message);
                        } else {
                            boolean isTopicAggregatingCId = false;
                            if (TextUtils.equals(cid, "topic_new_followers")
                                    || TextUtils.equals(cid, "topic_likes")
                                    || TextUtils.equals(cid, "topic_likes_in_comments")
                                    || TextUtils.equals(cid, "topic_comments")
                                    || TextUtils.equals(cid, "topic_mentions")
                                    || TextUtils.equals(cid, "topic_replies_on_comments")
                                    || TextUtils.equals(cid, "topic_videos_from_follow_account")) {
                                isTopicAggregatingCId = true;
                            }
                            // A foreground message whose id is one of these topics is dropped: it
                            // is neither posted in the app nor passed to the superclass.
                            if (!isTopicAggregatingCId) {
                                // The bean is never null here, because cid is non-empty at this
                                // point.
                                InAppNotificationBean notification = this.buildInAppNotification(data);
                                ActivityStack activityStack = App.instance.activityStack;
                                Activity activity = activityStack != null ? activityStack.getTopActivity() : null;
                                // If the top activity is missing or is not an ActivityBase, the
                                // notification is dropped.
                                if (activity instanceof ActivityBase) {
                                    App.post(new InAppEvent(activity, notification));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Every error, including ones from the ad loaders' setup or the event post, is only
            // logged, so the service never fails on a bad message.
            LogUtils.e("MXFirebaseMessagingServiceListener", "Error parsing FCM message", t);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Throws if the stats manager instance is null, before the token reaches AppsFlyer or
        // preferences.
        Objects.requireNonNull(StatsManager.getInstance());
        AppsFlyerLib.getInstance().updateServerUninstallToken(App.context, token);
        // The token goes to AppsFlyer even when empty, but only a non-empty token is stored under
        // "fcm_pt".
        if (!TextUtils.isEmpty(token)) {
            AppUtils.putPref(App.instance, "fcm_pt", token);
        }
    }
}
