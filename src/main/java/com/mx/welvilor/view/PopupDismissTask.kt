/*
 * Runnable that dismisses its popup when run, used with postDelayed.
 */
package com.mx.welvilor.view

import base.app.main.view.popup.SimplePopup

class PopupDismissTask(private val popup: SimplePopup) : Runnable {
    override fun run() {
        popup.dismiss()
    }
}
