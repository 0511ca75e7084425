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

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }
}
