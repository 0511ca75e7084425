/*
 * Posts the picked location on the default EventBus as a DiffLocationEvent.
 */
package core.app.main.request

import com.mx.quavefen.shortv.model.UserLocation
import com.mx.welvilor.event.DiffLocationEvent
import org.greenrobot.eventbus.EventBus

/** Hands the place picked in the city picker to the nearby feed (DiffLocationEvent). */
class UpdateLocationRequest(private val location: UserLocation) {
    fun send() {
        // Only currently registered subscribers receive it.
        EventBus.getDefault().post(DiffLocationEvent(location))
    }
}
