package com.mx.welvilor.network

/** Feature gates that the server's config opens; none is served in this build, so each stays off. */
object LoginStateHelper {
    @JvmStatic
    fun isCashEnabled(): Boolean = false
}
