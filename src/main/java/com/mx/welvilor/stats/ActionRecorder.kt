/*
 * Sends one "videoAction" analytics event, with the video id under itemID beside the action name.
 */
package com.mx.welvilor.stats

import com.mx.welvilor.n.AnalyticsEvent

/** Records what the user did with a video ([action]: "download", "share"). */
object ActionRecorder {
    @JvmStatic
    fun record(videoId: String?, action: String) {
        AnalyticsEvent.create("videoAction").put("itemID", videoId).put("action", action).send()
    }
}
