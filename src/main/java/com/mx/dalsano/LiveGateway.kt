/*
 * A process-wide slot: whatever assigns instance decides what requestInstance returns, and since
 * the slot starts empty, callers must handle null.
 */
package com.mx.dalsano

/**
 * The entry into the live module from other screens, by the anchor's id alone. Nothing sets
 * [instance] in this copy, so [requestInstance] answers null; the publisher page opens a live room
 * through live.core.api.room.entry.LiveEntryHelper (LiveEntryClickListener) instead.
 */
abstract class LiveGateway {
    /** Opens the live room of the anchor [id]. */
    abstract fun watchLivePerson(id: String?)

    companion object {
        @JvmStatic
        var instance: LiveGateway? = null

        @JvmStatic
        fun requestInstance(): LiveGateway? = instance
    }
}
