/*
 * FeedManager forwards either the parsed page or the failure code and message here.
 */
package com.mx.welvilor.data

import com.mx.welvilor.module.FeedList

/** The answer of one feed page load, on the main thread. */
interface FeedCallback {
    fun onSucceed(list: FeedList?)

    fun onFailed(code: Int, message: String?)
}
