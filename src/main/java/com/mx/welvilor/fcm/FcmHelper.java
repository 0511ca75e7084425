/*
 * A singleton that keeps subscribed topic names as a string set in preferences and sends analytics
 * for likes and saves. Each change reads the stored set into a new copy, edits the copy and writes
 * it back under the same key.
 */
package com.mx.welvilor.fcm;

import com.mx.welvilor.App;
import com.mx.welvilor.module.FeedItem;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.PreferenceUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The push topics this install is subscribed to, kept in the settings file ("fcm_topics"). This
 * copy has no Firebase project behind its messaging service, so the subscriptions are kept here
 * and not sent to Firebase. It also notes the user's video actions that the push side learns from.
 */
public class FcmHelper {
    private static final FcmHelper INSTANCE = new FcmHelper();

    public static FcmHelper getInstance() {
        return INSTANCE;
    }

    /** Every install's topic: its online bucket (0-99), e.g. "online_42". */
    public String getDefaultTopic() {
        return "online_" + NotificationsHelper.getOnlineTopicBucket();
    }

    public Set<String> getTopics() {
        // The copy lets callers edit the result without touching the set that PreferenceUtils
        // returned.
        return new HashSet<>(PreferenceUtils.getStringSet(App.getContext(), "fcm_topics", new HashSet<>()));
    }

    /**
     * Subscribing twice, or removing a topic not in the set, leaves the set unchanged.
     */
    public void updateTopic(String topic, boolean subscribe) {
        Set<String> topics = getTopics();
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        PreferenceUtils.putStringSet(App.getContext(), "fcm_topics", topics);
    }

    /** Each topic's state: 1 subscribes, anything else unsubscribes. */
    public void updateTopics(Map<String, Object> states) {
        Set<String> topics = getTopics();
        for (Map.Entry<String, Object> state : states.entrySet()) {
            // Only an Integer equal to 1 counts. A null, a Long or a String "1" unsubscribes the
            // topic.
            if (Integer.valueOf(1).equals(state.getValue())) {
                topics.add(state.getKey());
            } else {
                topics.remove(state.getKey());
            }
        }
        PreferenceUtils.putStringSet(App.getContext(), "fcm_topics", topics);
    }

    /** Subscribes again to every kept topic. */
    public void syncTopics() {
        // Writes the stored set back unchanged.
        PreferenceUtils.putStringSet(App.getContext(), "fcm_topics", getTopics());
    }

    /** A like of [item] from the screen [fromType]. */
    public void recordLike(int fromType, FeedItem item) {
        // A null item sends a null item id.
        AnalyticsEvent.create("videoLiked").put("itemID", item == null ? null : item.id).put("fromType", fromType).send();
    }

    /** A save of [item] from the screen [fromType]; [shared] when it is saved to be shared. */
    public void recordSave(int fromType, FeedItem item, boolean shared) {
        // shared is sent as its own field next to the item id and screen.
        AnalyticsEvent.create("videoSaved").put("itemID", item == null ? null : item.id)
                .put("fromType", fromType).put("shared", shared).send();
    }
}
