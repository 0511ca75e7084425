/*
 * Decides whether and how to show the contacts guide dialog: showGuideDialog checks the switch and
 * the once-only flag, then showContactsGuide shows the dialog and records it as shown.
 */
package com.mx.welvilor.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mx.welvilor.dialog.ContactsGuideDialog

object DialogHelper {
    /** Shows the contacts guide over [fragment], which receives the permission result. */
    @JvmStatic
    fun showContactsGuide(activity: Activity?, fragment: Fragment, fm: FragmentManager, source: String): ContactsGuideDialog? {
        // A dead activity or a saved state returns null before the flag is set, so a skipped guide
        // stays eligible for a later attempt.
        if (!ActivityUtils.isAlive(activity) || fm.isStateSaved) return null
        val dialog = ContactsGuideDialog.newInstance(source)
        dialog.setTargetFragment(fragment, 0)
        dialog.show(fm, "contacts_guide")
        ContactsPermissionHelper.onGuideShown()
        return dialog
    }

    /** The contacts guide, when it is on and has not been shown yet. */
    @JvmStatic
    fun showGuideDialog(activity: Activity?, fragment: Fragment, fm: FragmentManager, source: String): ContactsGuideDialog? =
        if (ContactsPermissionHelper.isGuideEnabled() && ContactsPermissionHelper.canShowGuide()) showContactsGuide(activity, fragment, fm, source)
        else null
}
