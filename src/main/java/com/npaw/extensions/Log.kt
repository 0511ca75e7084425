/*
 * Holds one process-wide log level that any thread can change through setLevel, plus tagged Logger
 * instances for the core, analytics, balancer and diagnostics areas.
 */
package com.npaw.extensions

/**
 * Global log level and the plug-in's loggers; messages go to logcat.
 */
object Log {

    /**
     * The values equal android.util.Log's priorities from VERBOSE through ERROR, with SILENT one
     * above them. log writes at the level's own priority and does not check the global level.
     */
    enum class Level(val value: Int) {
        VERBOSE(2), DEBUG(3), INFO(4), WARNING(5), ERROR(6), SILENT(7);

        fun log(tag: String, message: String) {
            when (this) {
                VERBOSE -> android.util.Log.v(tag, message)
                DEBUG -> android.util.Log.d(tag, message)
                INFO -> android.util.Log.i(tag, message)
                WARNING -> android.util.Log.w(tag, message)
                ERROR -> android.util.Log.e(tag, message)
                SILENT -> Unit
            }
        }
    }

    @Volatile
    var level: Level = Level.ERROR
        private set

    @JvmStatic
    fun setLevel(level: Level) {
        this.level = level
    }

    internal val core = Logger("NPAW.Core")
    internal val analytics = Logger("NPAW.Analytics")
    internal val balancer = Logger("NPAW.Balancer")
    // Diagnostics are printed whatever the level is.
    internal val diagnostics = Logger("NPAW.Diagnostics", ignoreLevel = true)
}
