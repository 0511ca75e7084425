/*
 * Inflates the sheet and adds one text row for each ActionType that actionsOf returns for the
 * video; each row passes its click and this fragment to the ActionListener. The sheet never closes
 * itself on a row tap, because the listener decides that. The listener also receives the
 * permission and activity results the fragment gets, so an action can finish its work after a
 * prompt. The video and the listener are set only through newInstance, and the from stack goes
 * into the arguments.
 */
package com.mx.welvilor.action

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.mx.welvilor.App
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.utils.ShareUtils
import com.next.innovation.takatak.R
import com.torvitec.login.open.UserManager

/** The video the action sheet acts on. */
class FeedActionData(val feedItem: FeedItem?)

/**
 * A video's action sheet: one row per action its listener runs. The viewer's own video offers
 * video permission, pin or unpin and delete; another's offers report. The sheet stays open while
 * an action waits for a permission or the download page; the listener closes it.
 */
class ActionDialogFragment : DialogFragment() {
    private var data: FeedActionData? = null
    private var listener: ActionListener? = null

    /** The sheet's from stack. */
    fun e1(): FromStack? = FromStack.fromBundle(arguments)

    /** The fragment manager that shows the sheet. */
    fun S(): FragmentManager = parentFragmentManager

    /** The activity the sheet is shown over. */
    fun F(): FragmentActivity? = activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_action, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rows = view.findViewById<LinearLayout>(R.id.action_rows)
        for (type in actionsOf(data?.feedItem)) {
            val row = layoutInflater.inflate(R.layout.item_action, rows, false) as TextView
            row.setText(type.title)
            // The fragment goes along with the type so the listener can dismiss the sheet once the
            // action is done.
            row.setOnClickListener { listener?.onAction(this, type) }
            rows.addView(row)
        }
        // Allowing state loss lets cancel close the sheet even after the host has saved its state.
        view.findViewById<View>(R.id.action_cancel).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("UNCHECKED_CAST")
        listener?.onRequestPermissionsResult(this, requestCode, permissions as Array<String>, grantResults)
    }

    @Deprecated("The download page answers through startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The super call comes first, then the listener sees the same request and result codes.
        listener?.onActivityResult(this, requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun newInstance(data: FeedActionData, listener: ActionListener, fromStack: FromStack?): ActionDialogFragment =
            ActionDialogFragment().apply {
                this.data = data
                this.listener = listener
                arguments = Bundle().also { FromStack.putToBundle(it, fromStack) }
            }

        /**
         * The rows for [item]: WhatsApp, Facebook and Messenger where installed, then the rows of
         * every video; the viewer's own video gets its owner's rows, another's the report row.
         */
        @JvmStatic
        fun actionsOf(item: FeedItem?): List<ActionType> {
            // Uses the application instance, so actionsOf needs App.onCreate to have run.
            val context = App.getContext()
            // listOfNotNull drops each share row whose app check fails and keeps the rest in this
            // order.
            val rows = listOfNotNull(
                ActionType(ActionType.SHARE_WHATSAPP, R.string.share_more_whatsapp).takeIf { ShareUtils.isWhatsAppInstalled(context) },
                ActionType(ActionType.SHARE_FACEBOOK, R.string.share_more_facebook).takeIf { ShareUtils.isFacebookInstalled(context) },
                ActionType(ActionType.SHARE_MESSENGER, R.string.share_more_messenger).takeIf { ShareUtils.isMessengerInstalled(context) }
            ).toMutableList()
            rows += listOf(
                ActionType(ActionType.SHARE_MORE, R.string.share_more_more),
                ActionType(ActionType.COPY_LINK, R.string.share_more_copy_link),
                ActionType(ActionType.SAVE, R.string.save_video),
                ActionType(ActionType.GIF_EDITOR, R.string.action_gif),
                ActionType(ActionType.DUET, R.string.action_try_to_follow)
            )
            // The viewer owns the video only when logged in and both ids match. A null item, a
            // publisher without an id, or a logged-out viewer all count as someone else's video,
            // which gets the report row.
            val own = UserManager.isLogin() && item?.publisher?.id != null &&
                TextUtils.equals(UserManager.getUserInfo()?.getId(), item.publisher?.id)
            if (own) {
                rows.add(ActionType(ActionType.PERMISSIONS, R.string.video_permission_title))
                // A pin value of 1 offers unpin; any other value, null included, offers pin.
                rows.add(if (item?.pin == 1) ActionType(ActionType.UNPIN, R.string.action_unpin) else ActionType(ActionType.PIN, R.string.action_pin))
                rows.add(ActionType(ActionType.DELETE, R.string.delete))
            } else {
                rows.add(ActionType(ActionType.REPORT, R.string.report))
            }
            // The list holds at least 6 rows (no share app, five fixed rows, report) and at most
            // 11 (three share apps, five fixed rows, three owner rows).
            return rows
        }
    }
}
