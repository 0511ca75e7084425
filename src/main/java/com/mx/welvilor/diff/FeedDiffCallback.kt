/*
 * Lets DiffUtil turn one list snapshot into another. A null list has size 0, so DiffUtil never
 * asks about its positions and the !! never meets null.
 */
package com.mx.welvilor.diff

import androidx.recyclerview.widget.DiffUtil
import com.mx.welvilor.module.FeedItem

/** Compares two list snapshots: videos by id, other rows by identity. */
class FeedDiffCallback(private val oldList: List<*>?, private val newList: List<*>?) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList!![oldItemPosition]
        val new = newList!![newItemPosition]
        // A FeedItem compared with a row of any other type falls back to identity, which is false.
        return if (old is FeedItem && new is FeedItem) old.id == new.id else old === new
    }

    /**
     * Uses equals, so the result depends on how each row type defines it.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList!![oldItemPosition] == newList!![newItemPosition]
}
