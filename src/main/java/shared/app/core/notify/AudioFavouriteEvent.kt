/*
 * Posted on the default EventBus to every registered subscriber; the audio bean may be null.
 */
package shared.app.core.notify

import com.mx.welvilor.module.AudioBean
import org.greenrobot.eventbus.EventBus

/** A sound's favourite state changed ([audio]'s favourite); the favourite sounds follow it. */
class AudioFavouriteEvent(val audio: AudioBean?) {
    fun send() = EventBus.getDefault().post(this)
}
