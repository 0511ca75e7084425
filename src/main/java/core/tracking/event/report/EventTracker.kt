package core.tracking.event.report

import com.mx.welvilor.n.AnalyticsEvent

/** Sends a named analytics event with two parameters. */
object EventTracker {
    /** A named event with two parameters, for more to be put before it is sent. */
    @JvmStatic
    fun createEvent(name: String, key1: String, value1: Any?, key2: String, value2: Any?): AnalyticsEvent =
        AnalyticsEvent.create(name).put(key1, value1).put(key2, value2)

    @JvmStatic
    fun track(name: String, key1: String, value1: Any?, key2: String, value2: Any?, send: Boolean) {
        val event = AnalyticsEvent.create(name).put(key1, value1).put(key2, value2)
        if (send) event.send()
    }

    @JvmStatic
    fun track(name: String, key: String, value: Any?, send: Boolean) {
        val event = AnalyticsEvent.create(name).put(key, value)
        if (send) event.send()
    }
}
