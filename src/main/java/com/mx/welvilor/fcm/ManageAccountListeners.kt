/*
 * Listener classes that hold a ManageAccountActivity and act on it. One shows a toast when a phone
 * link fails; the other opens the Pro account page on a dialog confirm.
 */
package com.mx.welvilor.fcm

import android.content.DialogInterface
import com.mx.welvilor.utils.ToastUtils
import com.next.innovation.takatak.R
import lib.login.impl.bind.BindCallback

/** The answer of the phone link started from ManageAccountActivity: a failure is shown. */
class ManageAccountNavListener(private val activity: ManageAccountActivity) : BindCallback {
    override fun onFailed() {
        // No toast is shown once the activity is finishing.
        if (!activity.isFinishing) ToastUtils.show(R.string.link_phone_failed)
    }
}

/** The confirm button of the private-account warning: goes on to the Pro account page. */
class SwitchProConfirmListener(private val activity: ManageAccountActivity) : DialogInterface.OnClickListener {
    /**
     * The pressed button is not checked; any click reaching this listener opens the page.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.openProAccountPage()
    }
}
