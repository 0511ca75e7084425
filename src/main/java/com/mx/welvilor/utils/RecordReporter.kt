/*
 * Builds analytics events through AnalyticsEvent's chained create, put and send calls. report
 * sends one named action. reportRecordStart maps its sixteen arguments onto fixed parameter keys
 * in a single putParams call.
 */
package com.mx.welvilor.utils

import com.mx.welvilor.n.AnalyticsEvent

/** Counts the user's actions on their own content (save, share, ...). */
object RecordReporter {
    @JvmStatic
    fun report(action: String) {
        AnalyticsEvent.create("userAction").put("action", action).send()
    }

    /** A recording part starts, with the shoot's settings. */
    @JvmStatic
    fun reportRecordStart(shootId: String?, duration: String, clickMode: String, segments: Int, camera: String, aspect: String,
                          bgmId: String?, effectType: String?, effectLevel: String?, beauty: String, speed: String,
                          timer: String, flash: Int, filter: String?, sticker: String?, countdown: Int) {
        // The string keys are what the analytics side receives, so renaming a Kotlin argument is
        // harmless while changing a key changes the event.
        AnalyticsEvent.create("shootStart").putParams(mapOf("shootID" to shootId, "duration" to duration, "clickMode" to clickMode,
            "segmentCount" to segments, "camera" to camera, "aspect" to aspect, "bgmID" to bgmId, "effectType" to effectType,
            "effectLevel" to effectLevel, "beauty" to beauty, "speed" to speed, "timer" to timer, "flash" to flash,
            "filter" to filter, "sticker" to sticker, "countdown" to countdown)).send()
    }
}
