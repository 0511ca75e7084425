/*
 * Event classes posted on the default EventBus; the send helpers build and post in one call.
 * PinChangedEvent has no helper of its own.
 */
package com.mx.welvilor.event

import com.mx.welvilor.module.FeedItem
import org.greenrobot.eventbus.EventBus

/** A video was saved to my downloads. */
class DownloadEvent(val id: String?) {
    companion object {
        @JvmStatic
        fun send(id: String?) = EventBus.getDefault().post(DownloadEvent(id))
    }
}

/** One's own video was deleted. */
class VideoDeletedEvent(val id: String?) {
    companion object {
        @JvmStatic
        fun send(id: String?) = EventBus.getDefault().post(VideoDeletedEvent(id))
    }
}

/** A video was pinned or unpinned; its `pin` holds the new state. */
class PinChangedEvent(val feedItem: FeedItem?)
