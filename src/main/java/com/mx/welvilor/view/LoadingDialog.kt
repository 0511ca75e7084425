/*
 * Wraps a platform Dialog whose only content is a ProgressBar. It starts out not cancellable, so
 * back does nothing until setCancelCallback or show(cancel) turns cancelling on. show and dismiss
 * check isShowing first, so calling either twice in a row does nothing the second time.
 */
package com.mx.welvilor.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ProgressBar

/** A modal spinner shown while a screen loads or scans. */
class LoadingDialog(context: Context) {
    val dialog: Dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }

    /** A spinner titled [message]. */
    constructor(context: Context, message: String?) : this(context) {
        dialog.setTitle(message)
    }

    val isShowing: Boolean get() = dialog.isShowing

    /**
     * The title changes even when the spinner is already up, because show() then does nothing.
     */
    fun show(message: String?) {
        dialog.setTitle(message)
        show()
    }

    /** Shows the spinner; back then closes it and tells [cancel]. */
    fun show(cancel: DialogInterface.OnCancelListener) {
        setCancelCallback(cancel)
        show()
    }

    /** Back then closes the dialog and tells [callback]. */
    fun setCancelCallback(callback: DialogInterface.OnCancelListener?) {
        // Turning cancelling on here is why giving a callback is enough to make back close the
        // dialog.
        dialog.setCancelable(true)
        dialog.setOnCancelListener(callback)
    }

    fun setCancelable(flag: Boolean) = dialog.setCancelable(flag)

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
