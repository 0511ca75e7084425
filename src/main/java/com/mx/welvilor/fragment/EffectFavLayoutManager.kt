/*
 * Supplies a vertical, non-reversed linear layout manager that turns off predictive item
 * animations and logs an IndexOutOfBoundsException thrown during layout instead of crashing.
 */
package com.mx.welvilor.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.utils.LogUtils
import com.mx.welvilor.list.MxRecyclerView

class EffectFavLayoutManager(view: MxRecyclerView, context: Context) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
    /**
     * The exception is logged and this layout pass ends early instead of propagating to the
     * RecyclerView.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtils.error("TAG", "meet a IOOBE in RecyclerView")
        }
    }
}
