/*
 * Computes each cell's offsets from its adapter position and the grid's span count: every cell
 * gets the inner gaps, and cells in the first or last column or row also get the matching edge.
 */
package com.mx.welvilor.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps around list cells: (left, top, right, bottom) around every cell, plus the outer edges
 * (edgeLeft, edgeTop, edgeRight, edgeBottom) on the cells that touch them.
 */
open class SpacingItemDecoration(
    private val left: Int, private val top: Int, private val right: Int, private val bottom: Int,
    private val edgeLeft: Int, private val edgeTop: Int, private val edgeRight: Int, private val edgeBottom: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Any other layout manager counts as one column, so every cell gets both side edges.
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        // A view with no adapter position (negative) counts as column 0 but gets neither the top
        // nor the bottom edge.
        val column = if (position < 0) 0 else position % span
        outRect.set(left, top, right, bottom)
        if (column == 0) outRect.left += edgeLeft
        if (column == span - 1) outRect.right += edgeRight
        if (position in 0 until span) outRect.top += edgeTop
        // Start of the last row: with count 7 and span 3, (7-1)%3 is 0, so positions from 6 get
        // the bottom edge; with count 9, (9-1)%3 is 2, so again from 6.
        if (position >= 0 && position >= count - (count - 1) % span - 1) outRect.bottom += edgeBottom
    }
}
