/*
 * Process-wide singleton; callback is typed Any? so any kind of listener fits.
 */
package core.app.base.config

/** Holds the listener that a debug screen sets for config changes; the screen clears it when it goes. */
class ConfigHolder private constructor() {
    var callback: Any? = null

    companion object {
        private val holder = ConfigHolder()

        @JvmStatic
        fun getInstance() = holder
    }
}
