/*
 * Shows an alert asking the user to turn the internet on. Its positive button starts the matching
 * system settings screen, and the negative one only dismisses the alert.
 */
package app.shared.core.connectivity

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.next.innovation.takatak.R

/** The "no internet" prompt whose button opens the system's network settings. */
object NetworkDialogs {
    /** Shows the prompt; its button opens the Wi-Fi settings when [wifi], else the wireless settings. */
    @JvmStatic
    fun show(activity: Activity, wifi: Boolean) {
        // A dialog cannot be attached to the window of a finishing activity, so nothing is shown
        // then.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.turn_on_internet)
            .setPositiveButton(R.string.open_settings) { _, _ ->
                val action = if (wifi) Settings.ACTION_WIFI_SETTINGS else Settings.ACTION_WIRELESS_SETTINGS
                // NEW_TASK opens the settings screen in a task of its own.
                activity.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
