/*
 * Builds the chat screen from its arguments. A parcelled publisher, when present, supplies the
 * chat info; otherwise the separate id, name, avatar and verified values do. It then sets the
 * title, shows the follow notice only for an unfollowed publisher, and gives the chat layout a
 * manager for that user before loading messages. The manager is released in onDestroyView.
 */
package shared.base.app.im.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.shared.core.network.FollowRequest
import app.shared.core.util.FollowUtils
import com.mx.lanlevio.uikit.component.NoticeFollowLayout
import com.mx.lanlevio.uikit.component.TitleBarLayout
import com.mx.lanlevio.uikit.modules.chat.ChatLayout
import com.mx.lanlevio.uikit.modules.chat.base.ChatInfo
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R
import shared.app.im.uikit.modules.chat.ChatManager

/**
 * The chat with one user (arguments from ChatActivity: im_id, u_id, u_name, u_avatar, u_verified,
 * u_info): the title, a follow notice while the user is not followed, the conversation and its
 * input bar.
 */
class ChatFragment : Fragment() {
    private lateinit var chatLayout: ChatLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val publisher = args.getParcelable<PublisherBean>("u_info")
        // Without u_info there is no follow state, so such chats never show the follow notice.
        val chatInfo = publisher?.let { ChatInfo(it) } ?: ChatInfo().apply {
            imId = args.getString("im_id")
            userId = args.getString("u_id")
            userName = args.getString("u_name")
            userAvatar = args.getString("u_avatar")
            verified = args.getInt("u_verified")
        }
        view.findViewById<TitleBarLayout>(R.id.chat_title_bar).apply {
            titleView.text = chatInfo.userName
            setLeftIcon(R.drawable.ic_im_back)
            // Back in the title bar acts like the system back press.
            setOnLeftClickListener { requireActivity().onBackPressed() }
        }
        if (publisher != null && publisher.followState == PublisherBean.FollowState.UN_FOLLOWED) {
            showFollowNotice(view.findViewById(R.id.notice_follow), publisher)
        }
        chatLayout = view.findViewById(R.id.chat_layout)
        // The manager is assigned first because loading works through it.
        chatLayout.chatManager = ChatManager(chatInfo)
        chatLayout.loadChatMessages()
    }

    /** The notice's button follows [publisher]; once followed the notice goes, as its close does. */
    private fun showFollowNotice(notice: NoticeFollowLayout, publisher: PublisherBean) {
        notice.visibility = View.VISIBLE
        notice.setFollowButtonState(1)
        notice.setOnCloseClickListener { notice.visibility = View.GONE }
        notice.setOnFollowClickListener {
            FollowUtils.follow(FROM_CHAT, requireActivity(), null, publisher, FromStack.fromBundle(arguments), {},
                FollowRequest.Listener { notice.setFollowButtonState(5) },
                FollowRequest.Completion { bean, _ ->
                    if (bean.followState == PublisherBean.FollowState.UN_FOLLOWED) notice.setFollowButtonState(1)
                    else notice.visibility = View.GONE
                })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the manager from the SDK and drops its change listener, so no refresh
        // reaches the destroyed view. Nothing happens if no manager was set.
        chatLayout.chatManager?.destroy()
    }

    private companion object {
        /** The follow request's fromType for the chat screen. */
        const val FROM_CHAT = 7
    }
}
