/*
 * onPrepareRequest answers false and the other three ignore their call, so a subclass overrides
 * only what it needs, as the follow helper does with onSucceed.
 */
package com.mx.welvilor.listener

import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.ILoginCallback

/** An ILoginCallback that does nothing, for callers that want only some of its answers. */
open class LoginCallbackAdapter : ILoginCallback {
    override fun onPrepareRequest(): Boolean = false

    override fun onSucceed(userInfo: UserInfo?) {
    }

    override fun onFailed() {
    }

    override fun onCancelled() {
    }
}
