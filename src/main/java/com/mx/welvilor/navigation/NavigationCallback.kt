/*
 * Every method defaults to doing nothing, so hosts override only the bars they have.
 */
package com.mx.welvilor.navigation

/** A host whose top or bottom bar a page can hide and show again. */
interface NavigationCallback {
    fun hideTopBar() {}

    fun showTopBar() {}

    fun hideBottomBar() {}

    fun showBottomBar() {}
}
