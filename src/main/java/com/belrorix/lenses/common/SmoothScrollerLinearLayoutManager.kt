/*
 * A horizontal, non-reversed linear layout manager that starts its smooth scrolls through
 * ItemSmoothScroller and lets callers veto r() by clearing scrollEnabled.
 */
package com.belrorix.lenses.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrorix.camerakit.internal.ItemSmoothScroller

class SmoothScrollerLinearLayoutManager(val context: Context) : LinearLayoutManager(
  LinearLayoutManager.HORIZONTAL, false
) {

  var pendingSmoothScroll: Boolean = false

  var scrollEnabled = true

  override fun H0(position: Int) = w1(position, 0)

  /**
   * False whenever scrollEnabled is false; otherwise the superclass result passes through.
   */
  override fun r(): Boolean {
    return scrollEnabled && super.r()
  }

  override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
    val smoothScroller: RecyclerView.SmoothScroller = ItemSmoothScroller(
      context,
      this,
      this
    )
    // The target is stored before startSmoothScroll, so the scroller starts with it.
    smoothScroller.a = position
    startSmoothScroll(smoothScroller)
  }
}
