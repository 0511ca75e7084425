/*
 * A function object for the connect-contacts row, so it can be passed wherever a () -> Unit is
 * expected.
 */
package unnamed

import androidx.core.app.ActivityCompat
import com.mx.welvilor.activity.FriendConnectActivity
import com.mx.welvilor.activity.FriendSearchActivity
import com.mx.welvilor.fromstack.FromStack

/**
 * The connect-contacts row's action: type 0 (READ_CONTACTS granted) opens the contacts'
 * suggestions; type 1 asks for the permission, whose answer FriendSearchActivity handles.
 */
class ContactConnectAction(private val type: Int, private val activity: FriendSearchActivity) : () -> Unit {
    override fun invoke() {
        if (type == 0) {
            // The activity's own FromStack is passed on, or an empty one when the activity has
            // none.
            FriendConnectActivity.start(activity, activity.fromStack() ?: FromStack.empty())
        } else {
            // Every type other than 0 takes this branch.
            ActivityCompat.requestPermissions(
                activity, FriendSearchActivity.contactPermissions, FriendSearchActivity.CONTACT_PERMISSION_REQUEST
            )
        }
    }
}
