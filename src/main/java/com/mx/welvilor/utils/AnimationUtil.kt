/*
 * Fades a view in from fully transparent to opaque over 300 ms, after making it visible.
 */
package com.mx.welvilor.utils

import android.view.View

object AnimationUtil {
    /** Shows [view], fading it in. */
    @JvmStatic
    fun show(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(300).start()
    }
}
