/*
 * Fills the given chat options in place with the from type, source stack and row-picked callback,
 * then builds an action dialog from them and the share target. The options object is changed
 * rather than copied.
 */
package shared.app.im.chat.share

import com.mx.welvilor.action.ActionDialog
import com.mx.welvilor.fromstack.FromStack
import shared.app.core.share.ChatShareOptions
import shared.app.core.share.ShareTarget

/** Share sheets that can also send the page to chat users. */
object ShareHelper {
    @JvmStatic
    fun newChatInstance(options: ChatShareOptions, target: ShareTarget, fromType: Int, callback: Runnable?, fromStack: FromStack?): ActionDialog {
        options.fromType = fromType
        options.fromStack = fromStack
        options.callback = callback
        return ActionDialog.newInstance(options, target, fromStack)
    }
}
