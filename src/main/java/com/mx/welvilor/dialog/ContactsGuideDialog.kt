/*
 * Shows an AlertDialog whose allow button asks for the contacts permission. When a target fragment
 * is set, the request goes through it, so its permission-result callback receives code 2321.
 * Otherwise the dialog itself receives the result. Cancel only closes the dialog.
 */
package com.mx.welvilor.dialog

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.next.innovation.takatak.R

/** Asks the user to let the app read contacts; "allow" requests READ_CONTACTS (code 2321) for its target. */
class ContactsGuideDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setMessage(R.string.contacts_guide_message)
            .setPositiveButton(R.string.contacts_guide_allow) { _, _ ->
                (targetFragment ?: this).requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 2321)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    companion object {
        // The source string is kept in the arguments under "source", so it survives recreation.
        @JvmStatic
        fun newInstance(source: String): ContactsGuideDialog =
            ContactsGuideDialog().apply { arguments = Bundle().apply { putString("source", source) } }
    }
}
