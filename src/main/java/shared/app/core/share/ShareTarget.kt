/*
 * Builds a page's share sheet. createDialog shows "Send to" as the first row only for chat
 * options, then "Share". Send to starts the chat-user picker for a result. Share sends the page's
 * app link as plain text through the system chooser. In both cases the options' callback runs
 * after the chosen action has started.
 */
package shared.app.core.share

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.mx.lanlevio.uikit.ui.SendToActivity
import com.mx.welvilor.action.ActionData
import com.mx.welvilor.action.ActionOptions
import com.mx.welvilor.fromstack.FromStack
import com.next.innovation.takatak.R

/** The share sheet of a hashtag, effect or sound page. */
open class ShareDialogOptions : ActionOptions() {
    /** Told when a row of the sheet has been chosen. */
    var callback: Runnable? = null
}

/**
 * The sheet with "Send to" first: [entity] (the page's chat card) goes to picked chat users, and the
 * page hears the users back as request 4097's "chkDatas".
 */
class ChatShareOptions(val entity: Parcelable) : ShareDialogOptions() {
    /**
     * Stays -1 until ShareHelper sets it, and is passed to the picker unchanged.
     */
    var fromType = -1
    var fromStack: FromStack? = null

    fun sendTo(activity: Activity) {
        val intent = Intent(activity, SendToActivity::class.java).putExtra("entity", entity).putExtra("fromType", fromType)
        FromStack.putToIntent(intent, fromStack)
        // Started for a result, so the picked users come back to this activity's onActivityResult
        // under SEND_TO_REQUEST.
        activity.startActivityForResult(intent, SEND_TO_REQUEST)
    }

    companion object {
        const val SEND_TO_REQUEST = 4097
    }
}

/** What the page shares: the app link of its [page] ("audio", "hashtag" or "effect") [id], as text. */
class ShareTarget(val id: String?, val page: String = "audio") : ActionData(null) {
    /**
     * Rebuilt on every read, with the id appended as an encoded query parameter.
     */
    val link: String
        get() = Uri.parse("exampleapp://app.example/page/$page").buildUpon().appendQueryParameter("id", id).build().toString()

    fun createDialog(activity: Activity, options: ShareDialogOptions?): Dialog {
        val chat = options as? ChatShareOptions
        // listOfNotNull drops the Send to row when the options are not chat options. With chat
        // options the rows are [Send to, Share] and which 1 shares; without them the rows are
        // [Share] and which 0 shares.
        val rows = listOfNotNull(chat?.let { activity.getString(R.string.title_send_to) }, activity.getString(R.string.action_share))
        return AlertDialog.Builder(activity).setItems(rows.toTypedArray()) { _, which ->
            if (chat != null && which == 0) chat.sendTo(activity) else share(activity)
            // Runs whichever row was picked; with null options there is nothing to run.
            options?.callback?.run()
        }.create()
    }

    fun share(activity: Activity) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
