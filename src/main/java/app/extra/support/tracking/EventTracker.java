/*
 * Static helpers over AnalyticsEvent's builder. create names the event, each put adds a key and a
 * value, and send dispatches it, with the now flag passed straight through.
 */
package app.extra.support.tracking;

import com.mx.welvilor.n.AnalyticsEvent;

/** Sends (or builds) an analytics event with its parameters. */
public class EventTracker {
    public static void track(String name, String key1, Object value1, String key2, Object value2, boolean now) {
        // Builds and sends in one call; nothing is returned, so no further parameters can be
        // added.
        AnalyticsEvent.create(name).put(key1, value1).put(key2, value2).send(now);
    }

    /** An event with two parameters, to be completed and sent by the caller. */
    public static AnalyticsEvent newEvent(String name, String key1, Object value1, String key2, Object value2) {
        return AnalyticsEvent.create(name).put(key1, value1).put(key2, value2);
    }

    /** Adds a value and a count to the event (the count's key last). */
    public static void putParams(AnalyticsEvent event, String key1, Object value1, int count, String key2) {
        // The count goes under key2, the last argument, after key1's value. The event is not sent
        // here, so the caller must still send it.
        event.put(key1, value1).put(key2, count);
    }

    /** Sends [event] with [key1] and the time spent under [durationKey]. */
    public static void trackDuration(AnalyticsEvent event, String key1, Object value1, long duration, String durationKey, boolean now) {
        event.put(key1, value1).put(durationKey, duration).send(now);
    }
}
