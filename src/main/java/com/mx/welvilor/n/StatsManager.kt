/*
 * Java callers get the single object itself through getInstance.
 */
package com.mx.welvilor.n

/** The stats service; its callers only make sure it is there. */
object StatsManager {
    @JvmStatic
    fun getInstance() = this
}
