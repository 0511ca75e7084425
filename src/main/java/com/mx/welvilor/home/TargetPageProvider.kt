/*
 * Implemented by a host whose pages others can pick by number.
 */
package com.mx.welvilor.home

/** A host that can switch to one of its pages. */
interface TargetPageProvider {
    fun setTargetPage(page: Int)
}
