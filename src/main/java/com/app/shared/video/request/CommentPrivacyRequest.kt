/*
 * send posts a CommentEvent on the default EventBus at once; every subscriber to that event type
 * receives it, whatever video it shows.
 */
package com.app.shared.video.request

import com.mx.welvilor.module.CommentEvent
import org.greenrobot.eventbus.EventBus

/** Tells the screens showing the video [videoId] who may now comment on it (0: everyone, 1: no one). */
class CommentPrivacyRequest(val videoId: String, val commentPrivacy: Int) {
    fun send() = EventBus.getDefault().post(CommentEvent(videoId, commentPrivacy))
}
