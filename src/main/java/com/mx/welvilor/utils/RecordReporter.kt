package com.mx.welvilor.utils

import com.mx.welvilor.n.AnalyticsEvent

/** Counts the user's actions on their own content (save, share, ...). */
object RecordReporter {
    @JvmStatic
    fun report(action: String) {
        AnalyticsEvent.create("userAction").put("action", action).send()
    }
}
