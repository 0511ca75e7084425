/*
 * Keeps the chat layout, set once at construction, in a public final field for whoever holds this
 * handler.
 */
package shared.app.im.uikit.modules.chat.base;

import com.mx.lanlevio.uikit.modules.chat.layout.input.ChatInputLayout;

import shared.app.im.uikit.modules.chat.contract.ChatLayoutView;

/** Hands the input bar's messages to the chat layout that sends them. */
public class LayoutMessageHandler implements ChatInputLayout.ChatMessageHandler {
    public final ChatLayoutView chatLayout;

    public LayoutMessageHandler(ChatLayoutView chatLayout) {
        this.chatLayout = chatLayout;
    }
}
