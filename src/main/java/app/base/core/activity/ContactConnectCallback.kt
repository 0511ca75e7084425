/*
 * Invoking it launches FriendConnectActivity from the search screen, passing the screen's
 * FromStack, or FromStack.empty() when that is null.
 */
package app.base.core.activity

import com.mx.welvilor.activity.FriendConnectActivity
import com.mx.welvilor.activity.FriendSearchActivity
import com.mx.welvilor.fromstack.FromStack

/** The connect-contacts row once READ_CONTACTS is granted: opens the contacts' suggestions. */
class ContactConnectCallback(private val activity: FriendSearchActivity) : () -> Unit {
    override fun invoke() {
        FriendConnectActivity.start(activity, activity.fromStack() ?: FromStack.empty())
    }
}
