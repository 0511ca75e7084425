/*
 * Reads the stored switch afresh on each call through the app context, and Holder keeps one shared
 * instance.
 */
package app.base.core.util

import com.mx.welvilor.App

/** A switch kept in the "feature_flags" preferences ("enabled"); off unless something stores it. */
class FeatureFlags {
    fun isEnabled(): Boolean =
        App.getContext().getSharedPreferences("feature_flags", 0).getBoolean("enabled", false)

    object Holder {
        @JvmField
        val instance = FeatureFlags()
    }
}
