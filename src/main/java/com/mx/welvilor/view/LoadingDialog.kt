package com.mx.welvilor.view

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A modal spinner shown while a screen loads or scans. */
class LoadingDialog(context: Context) {
    val dialog: Dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }

    val isShowing: Boolean get() = dialog.isShowing

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
