/*
 * An appcompat AlertDialog configured in its initializer: the message is publisher_likes_message
 * filled with name and count, and the OK button dismisses it.
 */
package com.mx.welvilor.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.next.innovation.takatak.R

/** Tells how many likes the publisher [name]'s videos received in all ([count], already formatted). */
class LikesDialog(context: Context, name: String, count: String) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.publisher_likes_message, name, count))
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
    }
}
