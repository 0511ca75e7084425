/*
 * hide uses GONE, so a hidden view takes no layout space.
 */
package viewutils

import android.os.SystemClock
import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** A click listener that ignores taps within half a second of the last one. */
fun View.setDebouncedClickListener(onClick: (View) -> Unit) {
    // Each listener keeps its own last, and ignored taps leave it unchanged: taps at 1000, 1300
    // and 1600 ms run, skip and run.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            onClick(it)
        }
    }
}
