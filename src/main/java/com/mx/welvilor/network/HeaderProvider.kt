/*
 * One private instance, reached through instance(); HttpClient copies its map into each request.
 */
package com.mx.welvilor.network

import com.torvitec.login.open.UserManager

/** Headers sent with every API request: the signed-in user's token, when there is one. */
class HeaderProvider private constructor() {
    /**
     * Built anew on each read, so a sign-in or sign-out applies to the next request; an empty
     * token counts as none.
     */
    val headers: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            val token = UserManager.getUserInfo()?.token
            if (!token.isNullOrEmpty()) map["token"] = token
            return map
        }

    companion object {
        private val INSTANCE = HeaderProvider()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
