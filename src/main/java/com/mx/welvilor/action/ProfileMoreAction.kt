/*
 * Builds a plain list dialog from one list of action codes, so the labels and the click handler
 * share one order. The publisher comes from the share options; without it, only share and block
 * are offered. The parent gets a null path because these actions share no file.
 */
package com.mx.welvilor.action

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import com.next.innovation.takatak.R

/**
 * The profile sheet's actions on the publisher [publisherId]: send to chat users (once the publisher
 * is loaded), share, remove the follower (only when the publisher follows the user) and block or
 * unblock; the last two run the screen's handlers.
 */
class ProfileMoreAction(
    val publisherId: String?,
    private val removeFollower: () -> Unit,
    private val changeBlock: (Boolean) -> Unit
) : ActionData(null) {
    fun createDialog(activity: Activity, share: ShareProfileAction?): Dialog {
        val publisher = share?.publisher
        // A missing publisher counts as not blocked, so the sheet then offers block.
        val blocked = publisher?.isBlocked() == true
        val actions = ArrayList<Int>()
        if (publisher != null) actions.add(SEND_TO)
        actions.add(ActionType.SHARE_MORE)
        if (publisher?.isFan() == true) actions.add(ActionType.REMOVE_FANS)
        actions.add(if (blocked) ActionType.UNBLOCK else ActionType.BLOCK)
        val labels = actions.map {
            activity.getString(
                when (it) {
                    SEND_TO -> R.string.title_send_to
                    ActionType.SHARE_MORE -> R.string.action_share
                    ActionType.REMOVE_FANS -> R.string.follower_remove_title
                    ActionType.UNBLOCK -> R.string.unblock_text
                    else -> R.string.block_text
                }
            )
        }.toTypedArray()
        // which indexes the same list the labels came from. With a loaded publisher that follows
        // the user and is not blocked, the rows are send to, share, remove and block, and tapping
        // the third runs removeFollower.
        return AlertDialog.Builder(activity).setItems(labels) { _, which ->
            when (actions[which]) {
                SEND_TO -> share?.sendTo(activity)
                ActionType.SHARE_MORE -> share?.share(activity)
                ActionType.REMOVE_FANS -> removeFollower()
                ActionType.UNBLOCK -> changeBlock(false)
                else -> changeBlock(true)
            }
        }.create()
    }

    private companion object {
        /** The "Send to" row, which no [ActionType] names. */
        const val SEND_TO = 0
    }
}
