/*
 * A vertical, non-reversed linear layout manager whose layout pass logs an
 * IndexOutOfBoundsException rather than letting it propagate, and which turns off predictive item
 * animations.
 */
package com.mx.welvilor.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.fragment.SoundsFavFragmentBase
import com.mx.welvilor.utils.LogUtils

/**
 * Orientation 1 is LinearLayoutManager.VERTICAL.
 */
internal class SoundsFavLayoutManager(fragment: SoundsFavFragmentBase, context: Context) :
    LinearLayoutManager(context, 1, false) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtils.e("TAG", "meet a IOOBE in RecyclerView")
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
