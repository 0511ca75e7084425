package com.mx.welvilor.notify

/**
 * The app's registry of in-app notices. What a shown notice does is a later issue; it only records
 * the last notice per type.
 */
class NotificationManager2 private constructor() {
    private val shown = HashMap<Int, String?>()

    fun show(type: Int, id: String?, extra: Any?, silent: Boolean) {
        shown[type] = id
    }

    /** The push service's id of this install; there is no push service in this app, so it has none. */
    fun getCleverTapId(listener: Any?): String? = null

    companion object {
        private val manager = NotificationManager2()

        @JvmStatic
        fun getInstance() = manager
    }
}
