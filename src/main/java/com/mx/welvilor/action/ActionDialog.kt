/*
 * Builds the sheet's Dialog from whatever data and options were set before it is shown. Profile
 * data makes its own dialog from the profile options, and a ShareTarget makes its share dialog.
 * Any other data gets a one-row sheet whose row shares the file as a PNG image. newInstance sets
 * both and stores the from stack in the arguments.
 */
package com.mx.welvilor.action

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.mx.welvilor.fromstack.FromStack
import com.next.innovation.takatak.R
import java.io.File

/** What the action sheet offers. */
open class ActionOptions

/** The item the action sheet acts on: here a saved file. */
open class ActionData(val filePath: String?)

/** The action sheet: shares the item's file through the apps that take an image. */
class ActionDialog : DialogFragment() {
    var options: ActionOptions? = null
    var data: ActionData? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (data as? ProfileMoreAction)?.createDialog(requireActivity(), options as? ShareProfileAction)
            ?: (data as? shared.app.core.share.ShareTarget)?.createDialog(requireActivity(), options as? shared.app.core.share.ShareDialogOptions)
            ?: AlertDialog.Builder(requireActivity())
            .setItems(arrayOf(getString(R.string.action_share))) { _, _ -> share() }
            .create()

    private fun share() {
        // Data without a file path makes the share row do nothing.
        val path = data?.filePath ?: return
        val context = requireContext()
        // The authority is the package name plus ".fileProvider". getUriForFile throws unless a
        // FileProvider with that authority covers the file's folder.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(path))
        // The read grant lets the chosen app open the content URI.
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, null))
    }

    companion object {
        @JvmStatic
        fun newInstance(options: ActionOptions, data: ActionData, fromStack: FromStack?): ActionDialog =
            ActionDialog().apply {
                this.options = options
                this.data = data
                arguments = Bundle().also { FromStack.putToBundle(it, fromStack) }
            }
    }
}
