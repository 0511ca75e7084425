/*
 * Refreshes the fragment's share state each time this no-argument function is invoked.
 */
package com.mx.welvilor.activity

internal class ShareDialogAction(private val fragment: PublisherParentFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshShareState()
    }
}
