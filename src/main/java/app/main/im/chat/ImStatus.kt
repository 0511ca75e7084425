/*
 * Tells whether IM is usable by comparing the IM SDK's login status with its logged-in value.
 */
package app.main.im.chat

import com.tencent.imsdk.v2.V2TIMManager
import shared.base.imkit.engine.TIMEngine

/** The IM connection: up while the IM SDK has a user logged in. */
object ImStatus {
    @JvmStatic
    fun isConnected(): Boolean = TIMEngine.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED
}
