/*
 * Each put returns the same instance, so calls chain; both factories and every send or put alias
 * lead to one builder and one debug log line.
 */
package com.mx.welvilor.n

import android.util.Log

/** An analytics event: a name and parameters, written to the log when sent. */
class AnalyticsEvent private constructor(val name: String) {
    /**
     * Insertion-ordered, so the log lists parameters in the order they were put; putting a key
     * again replaces its value but keeps its first place.
     */
    val params = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?): AnalyticsEvent {
        params[key] = value
        return this
    }

    fun putParams(map: Map<String, Any?>): AnalyticsEvent {
        params.putAll(map)
        return this
    }

    fun send() {
        Log.d("AnalyticsEvent", "$name $params")
    }

    /** The flag is not used: every event is written at once. */
    fun send(flag: Boolean) = send()

    fun log() = send()

    fun post() = send()

    fun submit(flag: Boolean) = send()

    fun report(flag: Boolean) = send()

    fun setParameter(key: String, value: Any?) = put(key, value)

    fun addParam(key: String, value: Any?) = put(key, value)

    companion object {
        @JvmStatic
        fun create(name: String): AnalyticsEvent = AnalyticsEvent(name)

        @JvmStatic
        fun newEvent(name: String): AnalyticsEvent = AnalyticsEvent(name)
    }
}
