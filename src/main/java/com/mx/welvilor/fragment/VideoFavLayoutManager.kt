/*
 * A grid layout manager with a span count chosen by the caller; it logs an
 * IndexOutOfBoundsException during layout instead of rethrowing it and turns off predictive item
 * animations.
 */
package com.mx.welvilor.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.fragment.VideoFavFragmentBase
import com.mx.welvilor.utils.LogUtils

internal class VideoFavLayoutManager(fragment: VideoFavFragmentBase, context: Context, spanCount: Int) :
	GridLayoutManager(
	context,
	spanCount
) {
	override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
		try {
			super.onLayoutChildren(recycler, state)
		} catch (e: IndexOutOfBoundsException) {
			LogUtils.e("TAG", "meet a IOOBE in RecyclerView")
		}
	}

	/**
	 * With false, RecyclerView skips the predictive pre-layout pass for item animations.
	 */
	override fun supportsPredictiveItemAnimations(): Boolean {
		return false
	}
}
