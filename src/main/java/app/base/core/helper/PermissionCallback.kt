/*
 * Wraps a granted action for an activity: onResult(true) runs onGranted. A refusal shows the
 * contacts-denied toast only while the activity isn't finishing.
 */
package app.base.core.helper

import android.app.Activity
import android.widget.Toast
import com.next.innovation.takatak.R

/** A permission answer: [onGranted] runs when granted; a refusal tells the user to turn it on in settings. */
class PermissionCallback(private val onGranted: () -> Unit, private val activity: Activity) {
    fun onResult(granted: Boolean) {
        if (granted) {
            onGranted()
        } else if (!activity.isFinishing) {
            Toast.makeText(activity, R.string.contacts_permission_denied, Toast.LENGTH_SHORT).show()
        }
    }
}
