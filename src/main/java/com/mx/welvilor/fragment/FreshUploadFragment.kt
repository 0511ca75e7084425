package com.mx.welvilor.fragment

import com.mx.welvilor.k.CommandDispatcher

/** The fresh-upload page; only its request is in this copy. */
class FreshUploadFragment {
    /** Posted when a new upload arrives at the home screen. */
    class Request {
        fun post() {
            CommandDispatcher.dispatch(this)
        }
    }
}
