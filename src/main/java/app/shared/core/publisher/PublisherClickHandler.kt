/*
 * Broadcasts a publisher's changed follow state as a FollowStateEvent, skipping it once the
 * calling activity is finishing.
 */
package app.shared.core.publisher

import android.app.Activity
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.module.PublisherBean

/** After a row's follow state changed, tells the other screens through [FollowStateEvent]. */
object PublisherClickHandler {
    @JvmStatic
    fun handle(activity: Activity, data: PublisherBean) {
        if (activity.isFinishing) return
        FollowStateEvent.post(data)
    }
}
