/*
 * Clears a text view's top margin and sets its height to 0. The view's params must be
 * LinearLayout.LayoutParams, or the cast throws.
 */
package com.mx.welvilor.activity

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView

class ResetTextMarginRunnable(private val view: AppCompatTextView) : Runnable {

    override fun run() {
        val layoutParams =
            view.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = 0
        view.height = 0
        view.layoutParams = layoutParams
    }

}
