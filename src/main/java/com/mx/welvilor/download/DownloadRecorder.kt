/*
 * Sends one videoDownloaded analytics event; a null id is sent as given.
 */
package com.mx.welvilor.download

import com.mx.welvilor.n.AnalyticsEvent

/** Records a finished video download. */
object DownloadRecorder {
    @JvmStatic
    fun record(videoId: String?) {
        AnalyticsEvent.create("videoDownloaded").put("itemID", videoId).send()
    }
}
