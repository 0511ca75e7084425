/*
 * Builds the popup as an AlertDialog whose ticks are kept by position in a BooleanArray. OK maps
 * the ticked positions back to topic ids and hands them to save. newInstance stores the flags in
 * the arguments, which onCreateDialog reads.
 */
package com.mx.welvilor.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mx.welvilor.App
import com.mx.welvilor.fcm.NotificationsHelper
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.utils.PreferenceUtils
import com.next.innovation.takatak.R

/**
 * The content-language popup of the home feed: the content languages (the ids of
 * [SettingsFragment.getTopics], named by R.array.content_language_names), several choosable; OK
 * saves the picked ids under "languages" (';'-joined, as NotificationsHelper reads them) and
 * subscribes their topics, and with none picked saves nothing. [newInstance]'s first flag lets back
 * close it, the second a touch outside.
 */
class ContentLanguageDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // requireArguments throws unless the dialog was made through newInstance or otherwise
        // given arguments.
        isCancelable = args.getBoolean(KEY_CANCELABLE)
        val ids = SettingsFragment.getTopics()
        // One flag per id, all false, so nothing starts ticked; row i of
        // R.array.content_language_names stands for ids[i].
        val picked = BooleanArray(ids.size)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.content_language_title)
            .setMultiChoiceItems(R.array.content_language_names, picked) { _, which, checked -> picked[which] = checked }
            .setPositiveButton(android.R.string.ok) { _, _ -> save(ids.filterIndexed { i, _ -> picked[i] }) }
            .create()
        // Separate from isCancelable: this covers only touches outside the dialog.
        dialog.setCanceledOnTouchOutside(args.getBoolean(KEY_CANCEL_OUTSIDE))
        return dialog
    }

    private fun save(languages: List<String>) {
        // With nothing ticked, the earlier choice stays saved.
        if (languages.isEmpty()) return
        // Ticked a and c are stored as "a;c".
        PreferenceUtils.putString(App.context(), "languages", languages.joinToString(";"))
        NotificationsHelper.updateTopics(languages.toTypedArray())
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
