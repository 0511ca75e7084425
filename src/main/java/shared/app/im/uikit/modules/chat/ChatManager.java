/*
 * Ties a conversation manager to one fixed partner. The info passed at construction is used for
 * every history load, every send and the filter on incoming messages.
 */
package shared.app.im.uikit.modules.chat;

import com.mx.lanlevio.uikit.modules.chat.base.ChatInfo;

import shared.app.im.uikit.modules.chat.base.BaseChatManager;

/** The one-to-one conversation with the user [chatInfo] names. */
public class ChatManager extends BaseChatManager {
    private final ChatInfo chatInfo;

    public ChatManager(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    @Override
    public ChatInfo getCurrentChatInfo() {
        return chatInfo;
    }
}
