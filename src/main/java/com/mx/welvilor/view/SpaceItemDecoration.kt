package com.mx.welvilor.view

import android.content.Context

/** A grid's cells [space] apart, [edge] from the list's sides; the span count is read from the grid. */
class SpaceItemDecoration(context: Context?, edge: Int, space: Int, spanCount: Int) :
    SpacingItemDecoration(space / 2, space / 2, space / 2, space / 2, edge, edge, edge, edge)
