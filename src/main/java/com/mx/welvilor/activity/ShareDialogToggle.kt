/*
 * Forwards each share-dialog visibility change, shown or hidden, to the fragment.
 */
package com.mx.welvilor.activity

internal class ShareDialogToggle(private val fragment: PublisherParentFragment) : (Boolean) -> Unit {
    override fun invoke(isShowing: Boolean) {
        fragment.setShareDialogShowing(isShowing)
    }
}
