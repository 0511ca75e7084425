/*
 * Sends a HashTagUpdateEvent for the bean; nothing is kept here beyond that event.
 */
package appcore.app.main.store

import com.mx.welvilor.module.HashTagBean
import shared.app.core.event.HashTagUpdateEvent

/** Records a hashtag or effect page's new favourite state: the favourite lists hear it. */
object HashTagStore {
    @JvmStatic
    fun save(bean: HashTagBean) = HashTagUpdateEvent(bean).send()
}
