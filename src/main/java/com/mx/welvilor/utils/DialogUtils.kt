/*
 * Guards dialog fragment show and dismiss calls against a saved state and a manager that does not
 * own the dialog.
 */
package com.mx.welvilor.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

object DialogUtils {
    /** Closes [dialog] when it is still shown by [fm]; after the state is saved too. */
    @JvmStatic
    fun dismiss(fm: FragmentManager?, dialog: DialogFragment?) {
        // isAdded is checked before parentFragmentManager, which throws for a fragment not
        // attached to a manager; the identity check skips dialogs held by another manager.
        if (fm == null || dialog == null || !dialog.isAdded || dialog.parentFragmentManager !== fm) return
        dialog.dismissAllowingStateLoss()
    }

    /** Shows [dialog] with [tag] unless [fm]'s state is already saved. */
    @JvmStatic
    fun showDialog(fm: FragmentManager, dialog: DialogFragment, tag: String) {
        if (!fm.isStateSaved) dialog.show(fm, tag)
    }
}
