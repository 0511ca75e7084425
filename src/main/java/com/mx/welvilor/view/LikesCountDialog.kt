/*
 * Shows a plain alert titled with the name, possibly null, with the likes_count_message string
 * filled with count, and one OK button that only closes it.
 */
package com.mx.welvilor.view

import android.app.Activity
import android.app.AlertDialog
import com.next.innovation.takatak.R

/** Tells how many likes the user's videos received in all. */
class LikesCountDialog(private val activity: Activity, private val name: String?, private val count: String) {
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(name)
            .setMessage(activity.getString(R.string.likes_count_message, count))
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
