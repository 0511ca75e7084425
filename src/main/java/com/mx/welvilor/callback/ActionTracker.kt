/*
 * Lets the list update only the row at the given position.
 */
package com.mx.welvilor.callback

/** Told when the action sheet has saved or shared the video at a list position. */
interface ActionTracker {
    fun onDownloaded(position: Int)

    fun onShared(position: Int)
}
