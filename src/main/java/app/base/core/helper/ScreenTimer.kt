/*
 * A process-wide map from screen name to Timer, filled on first lookup. screen and timer return
 * the same instance for a name, so any caller can stop a timer another started.
 */
package app.base.core.helper

import android.os.SystemClock

/** Times how long a named screen stays visible: start() when shown, stop() gives the milliseconds since. */
object ScreenTimer {
    private val timers = HashMap<String, Timer>()

    @JvmStatic
    fun screen(name: String): Timer = timers.getOrPut(name) { Timer() }

    @JvmStatic
    fun timer(name: String): Timer = screen(name)

    class Timer {
        private var startedAt = -1L

        fun start() {
            startedAt = SystemClock.elapsedRealtime()
        }

        /** The time since start(), or 0 when it was not started; the timer is reset. */
        fun stop(): Long {
            // Example: started at 10000 ms of elapsedRealtime and stopped at 12500, it gives 2500;
            // a second stop gives 0.
            val duration = if (startedAt < 0) 0L else SystemClock.elapsedRealtime() - startedAt
            startedAt = -1L
            return duration
        }

        // Resets the timer just as stop does.
        fun elapsed(): Long = stop()
    }
}
