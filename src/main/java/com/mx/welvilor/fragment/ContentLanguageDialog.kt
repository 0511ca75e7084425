package com.mx.welvilor.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mx.welvilor.fromstack.FromStack
import com.next.innovation.takatak.R

/**
 * The content-language popup of the home feed: the plainest dialog that opens. [newInstance]'s
 * first flag lets back close it, the second a touch outside.
 */
class ContentLanguageDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        isCancelable = args.getBoolean(KEY_CANCELABLE)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.content_language_title)
            .setPositiveButton(android.R.string.ok, null)
            .create()
        dialog.setCanceledOnTouchOutside(args.getBoolean(KEY_CANCEL_OUTSIDE))
        return dialog
    }

    companion object {
        private const val KEY_CANCELABLE = "cancelable"
        private const val KEY_CANCEL_OUTSIDE = "cancelOutside"
        private const val KEY_SOURCE = "source"

        @JvmStatic
        fun newInstance(cancelable: Boolean, cancelOutside: Boolean, source: String, stack: FromStack?): ContentLanguageDialog {
            val args = Bundle()
            args.putBoolean(KEY_CANCELABLE, cancelable)
            args.putBoolean(KEY_CANCEL_OUTSIDE, cancelOutside)
            args.putString(KEY_SOURCE, source)
            FromStack.putToBundle(args, stack)
            val dialog = ContentLanguageDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
