package shared.app.im.uikit.modules.chat.contract;

import com.mx.lanlevio.uikit.modules.message.MessageInfo;

/** The chat screen as its input bar sees it. */
public interface ChatLayoutView {
    /** Sends [message] in the open conversation; [retry] marks a resend. */
    void sendMessage(MessageInfo message, boolean retry);

    /** Shows the newest message (the input area grew or opened). */
    void scrollToEnd();
}
