/*
 * A single-callback contract that reports the changed wrapper and its position in the list.
 */
package app.main.core.listener

import com.mx.welvilor.module.PublisherWrapper

/** A contact row was tapped: its pick state changed. */
interface OnSelectChangedListener {
    fun onSelectChanged(wrapper: PublisherWrapper, pos: Int)
}
