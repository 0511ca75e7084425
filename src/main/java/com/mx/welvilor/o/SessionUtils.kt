/*
 * Signs out the account through UserManager first, then the TIMEngine session, passing null as its
 * callback.
 */
package com.mx.welvilor.o

import com.mx.welvilor.App
import com.torvitec.login.open.UserManager
import shared.base.imkit.engine.TIMEngine

/** Ends the signed-in session, the IM one with it. */
object SessionUtils {
    @JvmStatic
    fun logout() {
        UserManager.logout(App.getContext())
        TIMEngine.getInstance().logout(null)
    }
}
