package app.extra.support.tracking;

import com.mx.welvilor.n.AnalyticsEvent;

/** Sends an analytics event with two parameters. */
public class EventTracker {
    public static void track(String name, String key1, Object value1, String key2, Object value2, boolean now) {
        AnalyticsEvent.create(name).put(key1, value1).put(key2, value2).send(now);
    }

    /** Sends [event] with [key1] and the time spent under [durationKey]. */
    public static void trackDuration(AnalyticsEvent event, String key1, Object value1, long duration, String durationKey, boolean now) {
        event.put(key1, value1).put(durationKey, duration).send(now);
    }
}
