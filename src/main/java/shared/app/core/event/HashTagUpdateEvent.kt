/*
 * Posted on the default EventBus to every registered subscriber; the bean it carries may be null.
 */
package shared.app.core.event

import com.mx.welvilor.module.HashTagBean
import org.greenrobot.eventbus.EventBus

/** A hashtag's favourite state changed ([bean]'s isFavorites); the favourite lists follow it. */
class HashTagUpdateEvent(val bean: HashTagBean?) {
    fun send() = EventBus.getDefault().post(this)
}
