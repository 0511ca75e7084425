/*
 * Starts ACTION_VIEW in a new task so any context, not only an activity, can call it; when no app
 * handles the URL the failure is reported, not thrown.
 */
package browser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [url] in the app that handles it. */
fun Context.openUrl(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        crash.CrashReporter.logException(e, false)
    }
}
