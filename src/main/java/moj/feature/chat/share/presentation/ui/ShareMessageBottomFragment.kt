/*
 * Creates the dialog, stores the source, post id and referrer in its arguments, and shows it under
 * a fixed tag.
 */
package moj.feature.chat.share.presentation.ui

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** The sheet that picks chat recipients for a post (the chat feature is not in this copy: it shows nothing to pick). */
class ShareMessageBottomFragment : DialogFragment() {
    companion object {
        fun show(manager: FragmentManager, source: String, postId: String, referrer: String): ShareMessageBottomFragment =
            ShareMessageBottomFragment().apply {
                // These are kept as arguments so they survive the fragment being recreated.
                arguments = Bundle().apply {
                    putString("source", source)
                    putString("postId", postId)
                    putString("referrer", referrer)
                }
                // The returned fragment is already being shown. Like any FragmentManager commit,
                // this throws if the manager's state has already been saved.
                show(manager, "ShareMessageBottomFragment")
            }
    }
}
