package shared.base.app.im.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The chat with one user (arguments from ChatActivity: im_id, u_id, u_name, ...). The IM message
 * kit is not in this build, so the screen only names whom the chat is with.
 */
class ChatFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = arguments?.getString("u_name")
        }
}
