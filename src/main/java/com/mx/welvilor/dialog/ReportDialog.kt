/*
 * Wraps an AlertDialog listing the array_report strings. The array is read once per show, and the
 * tapped index picks its text.
 */
package com.mx.welvilor.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.next.innovation.takatak.R

/**
 * The report reasons for the video [videoId]; the picked one goes to [onReport] as the report's
 * parameters (`videoId`, `reason`), for it to add its own and send.
 */
class ReportDialog(
    private val activity: Activity,
    private val videoId: String?,
    private val onReport: (HashMap<String, Any>) -> Unit
) {
    fun show() {
        val reasons = activity.resources.getStringArray(R.array.array_report)
        AlertDialog.Builder(activity)
            .setTitle(R.string.report)
            .setItems(reasons) { _, which ->
                val params = HashMap<String, Any>()
                // A null videoId leaves the key out, because the map holds no null values.
                videoId?.let { params["videoId"] = it }
                // Sends the displayed text of the tapped row, so the reason follows the current
                // locale.
                params["reason"] = reasons[which]
                onReport(params)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
