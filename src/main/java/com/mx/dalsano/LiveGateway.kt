package com.mx.dalsano

/**
 * The entry into the live module from other screens. The live module sets [instance] when its room
 * screens are in the app; this build has none (AudienceActivity is left out), so [requestInstance]
 * answers null and callers skip the live room.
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
