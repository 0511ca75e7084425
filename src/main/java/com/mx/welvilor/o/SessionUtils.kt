package com.mx.welvilor.o

import com.mx.welvilor.App
import com.torvitec.login.open.UserManager

/** Ends the signed-in session. */
object SessionUtils {
    @JvmStatic
    fun logout() {
        UserManager.logout(App.getContext())
    }
}
