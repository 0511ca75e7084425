/*
 * Shows a single-choice dialog whose tapped row index is posted to the server as the setting's
 * value. Only after the post succeeds are the stored user and the listener updated.
 */
package b.a.a.y0

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import b.a.a.g1.ChatPrivacyCallback
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.next.innovation.takatak.R
import com.torvitec.login.open.UserManager

/**
 * "Who can message me": the choices of `array_chat_privacy_title`, the current one ("position" argument) checked.
 * A new choice is posted as the setting `allowChat`; once the server took it, the user's settings keep it and
 * [chatPrivacyCallback] is told.
 */
class ChatPrivacyFragment : DialogFragment() {
    var chatPrivacyCallback: ChatPrivacyCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val titles = resources.getStringArray(R.array.array_chat_privacy_title)
        // With no arguments, or no position key, the first row is checked. The dialog closes on
        // the tap, before the request is made, so a slow or failed post shows nothing.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.who_can_send_me_messages)
            .setSingleChoiceItems(titles, arguments?.getInt("position") ?: 0) { dialog, which ->
                dialog.dismiss()
                HttpClient.post(ApiUrls.UPDATE_SETTINGS, mapOf("allowChat" to which), Void::class.java,
                    object : HttpClient.HttpCallback<Void> {
                        override fun onSucceed(result: Void?) {
                            // The stored user is updated before the listener is told, so a
                            // listener that reads UserManager sees the new choice. With no
                            // signed-in user, only the listener runs.
                            UserManager.getUserInfo()?.let { it.allowChat = which; UserManager.saveUserInfo(it) }
                            chatPrivacyCallback?.onChatPrivacyChanged(which)
                        }

                        // A failed post changes nothing here.
                        override fun onFailed(code: Int, message: String?) {}
                    })
            }
            .create()
    }
}
