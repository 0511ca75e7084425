/*
 * One callback that takes the row's item, which may be null, and its position.
 */
package app.core.base.listener

/** A tap on a list row holding [T]. */
interface ItemClickListener<T> {
    fun onItemClick(item: T?, position: Int)
}
