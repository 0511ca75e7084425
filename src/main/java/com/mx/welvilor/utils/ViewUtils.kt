/*
 * Null-safe visibility helpers. hide uses GONE, so the hidden view also gives up its layout space.
 */
package com.mx.welvilor.utils

import android.view.View

/** Shows and hides the feed pages' tip and retry views. */
object ViewUtils {
    /** Makes [view] visible; true only when it was not visible before, so a caller reports it once. */
    @JvmStatic
    fun show(view: View?): Boolean {
        if (view == null || view.visibility == View.VISIBLE) return false
        view.visibility = View.VISIBLE
        return true
    }

    /** Shows [view], fading it in. */
    @JvmStatic
    fun fadeIn(view: View?) {
        view ?: return
        // Alpha is set to 0 before the view becomes visible, so it never flashes at full opacity.
        // The fade then lasts 300 ms.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(300).start()
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }
}
