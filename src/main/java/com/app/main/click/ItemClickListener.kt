/*
 * Only onItemClick accepts a null item; onItemAction needs a non-null one.
 */
package com.app.main.click

/** A list row's tap ([onItemClick]: the row's index as [action]) and its other actions. */
interface ItemClickListener {
    fun onItemClick(item: Any?, action: Int)

    fun onItemAction(item: Any, action: Int)
}
