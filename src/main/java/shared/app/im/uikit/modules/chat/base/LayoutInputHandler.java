/*
 * Turns input bar changes into scroll requests on the chat layout, so the newest message stays
 * above the bar. A line-count change and an opened panel are handled the same way.
 */
package shared.app.im.uikit.modules.chat.base;

import com.mx.lanlevio.uikit.modules.chat.layout.input.ChatInputLayout;

import shared.app.im.uikit.modules.chat.contract.ChatLayoutView;

/** Keeps the newest message in view while the input bar grows or its panels open. */
public class LayoutInputHandler implements ChatInputLayout.ChatInputHandler {
    private final ChatLayoutView chatLayout;

    public LayoutInputHandler(ChatLayoutView chatLayout) {
        this.chatLayout = chatLayout;
    }

    public void onLineCountChanged() {
        chatLayout.scrollToEnd();
    }

    /** The emoji panel or the keyboard has opened. */
    public void onInputAreaShown() {
        chatLayout.scrollToEnd();
    }
}
