/*
 * dispatch always lands in onItemClick, never onItemAction, whatever the action code is.
 */
package com.app.main.click

/** Hands a row's action on to its listener as a tap with that action. */
object ItemClickHelper {
    @JvmStatic
    fun dispatch(listener: ItemClickListener, item: Any, action: Int) {
        listener.onItemClick(item, action)
    }
}
