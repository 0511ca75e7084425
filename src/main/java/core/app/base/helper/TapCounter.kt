/*
 * Shared state for tap detection: the trackers list, and a Handler on the main looper so that
 * posted resets run on the main thread.
 */
package core.app.base.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Counts quick taps: each tap raises every tracker's count; a tracker whose count reaches its target fires the
 * [Listener]. [handler] runs the [TapCounterResetTask] that starts the counts over after a pause.
 */
class TapCounter(activity: Activity, listener: Listener) {
    interface Listener {
        fun onTriggered()
    }

    class Tracker(private val target: Int, private val listener: Listener) {
        var count = 0
            set(value) {
                field = value
                // Fires only on exact equality, so a run of taps triggers once. A sixth tap makes
                // the count 6 and stays silent until a reset sets it to 0.
                if (value == target) listener.onTriggered()
            }
    }

    val handler = Handler(Looper.getMainLooper())

    /** The debug panel opens on the fifth quick tap. */
    val trackers = listOf(Tracker(5, listener))
}

/** Starts every tracker's count over. */
class TapCounterResetTask(private val counter: TapCounter) : Runnable {
    override fun run() {
        counter.trackers.forEach { it.count = 0 }
    }
}
