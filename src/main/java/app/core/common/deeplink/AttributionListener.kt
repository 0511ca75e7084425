/*
 * Receives a link's attribution map or its failure message, and supplies the from-stack used for
 * routing.
 */
package app.core.common.deeplink

import com.mx.welvilor.fromstack.FromStack

/** Told the AppsFlyer attribution of an opened link (see [AttributionManager]). */
interface AttributionListener {
    fun onAppAttribution(map: MutableMap<String, String>)

    fun onAttributionFailure(message: String?)

    fun getFromStack(): FromStack
}
