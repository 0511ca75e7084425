/*
 * Copies text to the clipboard as an unlabeled plain-text clip and echoes it in a short toast;
 * null or empty text changes nothing and shows nothing.
 */
package com.mx.welvilor.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

object CopyUtil {
    /** Puts the text on the clipboard. */
    @JvmStatic
    fun copy(context: Context, text: String?) {
        if (text.isNullOrEmpty()) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
