/*
 * Gives every RecyclerView cell the same gap on all four sides and fills that gap with colour by
 * drawing, under each child, a rectangle that reaches spacing px past the child on every side.
 */
package com.mx.welvilor.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of [spacing] px around each grid cell, painted in [color]. */
class GridSpacingItemDecoration(private val spacing: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing, spacing, spacing, spacing)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Drawn in onDraw, so the rectangle lies below the child, which covers its middle and
            // leaves a coloured frame spacing px wide around the cell.
            c.drawRect(child.left - spacing.toFloat(), child.top - spacing.toFloat(),
                child.right + spacing.toFloat(), child.bottom + spacing.toFloat(), paint)
        }
    }
}
