/*
 * Request goes out through CommandDispatcher onto the default EventBus, so every subscriber to
 * Request receives it. getTopics builds a new fixed list of ten ids on each call.
 */
package com.mx.welvilor.fragment

import com.mx.welvilor.k.CommandDispatcher

/** The settings page; only its request is in this copy. */
class SettingsFragment {
    companion object {
        /** The language push topics: the content languages' ids. */
        fun getTopics(): List<String> = listOf("hi", "pa", "ta", "te", "ml", "bn", "gu", "mr", "ka", "en")
    }

    /** Asks the settings page to refresh; [show] tells whether it should show itself. */
    class Request(val show: Boolean) {
        fun post() {
            CommandDispatcher.dispatch(this)
        }
    }
}
