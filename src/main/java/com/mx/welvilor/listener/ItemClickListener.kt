/*
 * Reports a row's tap or long press with its untyped item and position.
 */
package com.mx.welvilor.listener

/** Taps and long presses on a list row. */
interface ItemClickListener {
    fun onItemClick(item: Any, position: Int)

    fun onItemLongClick(item: Any, position: Int)
}
