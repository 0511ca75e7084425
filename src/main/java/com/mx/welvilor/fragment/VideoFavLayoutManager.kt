package com.mx.welvilor.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.fragment.VideoFavFragmentBase
import app.core.main.util.LogUtils

/**
 * Grid whose layout pass survives an IndexOutOfBoundsException; the fragment argument goes unused.
 */
internal class VideoFavLayoutManager(fragment: VideoFavFragmentBase, context: Context, spanCount: Int) :
	GridLayoutManager(
	context,
	spanCount
) {
	override fun y0(recycler: RecyclerView.t_2?, state: RecyclerView.y?) {
		// The exception is logged and dropped, leaving that layout pass incomplete.
		try {
			super.y0(recycler, state)
		} catch (e: IndexOutOfBoundsException) {
			LogUtils.e("TAG", "meet a IOOBE in RecyclerView")
		}
	}

	override fun c1(): Boolean {
		return false
	}
}
