/*
 * Each call builds and sends a new liveHomeIconClicked event with no parameters.
 */
package com.mx.dalsano.common.utils

import com.mx.welvilor.n.AnalyticsEvent

/** Analytics events of the live entries. */
object LiveEventUtils {
    @JvmStatic
    fun reportHomeIconClick() {
        AnalyticsEvent.create("liveHomeIconClicked").send()
    }
}
