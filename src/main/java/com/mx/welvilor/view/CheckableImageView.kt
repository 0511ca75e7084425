/*
 * Image view that implements Checkable and adds state_checked to its drawable state when checked,
 * so state-list drawables can react; setChecked and toggle both go through refreshDrawableState,
 * which calls onCreateDrawableState again.
 */
package com.mx.welvilor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView : AppCompatImageView, Checkable {

    private val checkedStateSet = intArrayOf(android.R.attr.state_checked)

    private var checked: Boolean = false

    constructor(context: Context, attr: AttributeSet?) : super(context, attr, 0)

    override fun isChecked() = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the merged checked state.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) ImageView.mergeDrawableStates(drawableState, checkedStateSet)
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !isChecked
    }
}
