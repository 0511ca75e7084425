/*
 * An open AppCompatTextView subclass with no extra behaviour that exposes the two- and
 * three-argument view constructors and passes each one straight to the superclass.
 */
package com.belrorix.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

open class SnapFontTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)
}
