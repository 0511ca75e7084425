/*
 * Sends one "interaction" analytics event with the video id under itemID and the action; the id is
 * passed to put even when null.
 */
package com.mx.welvilor.report

import com.mx.welvilor.n.AnalyticsEvent

/** Reports a viewer's interaction ([action]: "comment", …) with the video [videoId]. */
object InteractionReporter {
    @JvmStatic
    fun report(videoId: String?, action: String) {
        AnalyticsEvent.create("interaction").put("itemID", videoId).put("action", action).send()
    }
}
