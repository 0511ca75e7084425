/*
 * Background and click work for MyDownloadActivity's list of saved videos. DownloadHandlerCallback
 * runs on whatever thread its Handler uses. In mode 1 it first deletes the selected files and ends
 * the action mode. In both modes it then rescans the video folder for .mp4 files, sorts them
 * newest first, and replaces the activity's lists and views on the UI thread. The select-all and
 * remove listeners change the selection or send the message that starts a delete.
 */
package com.mx.welvilor.activity

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import com.mx.welvilor.module.LocalItemWrapper
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.u.LocalFileScanner
import com.next.innovation.takatak.R
import java.io.File

/** MyDownloadActivity's background work: mode 0 loads the saved videos, mode 1 deletes the selected ones. */
class DownloadHandlerCallback(private val mode: Int, private val activity: MyDownloadActivity) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (mode == 1) {
            // Files are deleted before the rescan, so the list rebuilt below reflects the
            // deletions.
            activity.localItemWrappers.filter { it.isSelected }.forEach { File(it.localItem.filePath).delete() }
            activity.runOnUiThread { activity.actionMode?.finish() }
        }
        // Only lowercase .mp4 names match. A null scan result becomes an empty list, which shows
        // the no-data layout and hides the delete menu.
        val items = LocalFileScanner.instance().scan(AppDirs.appVideoDir().absolutePath, false, false, 0, ".*\\.(mp4)$")
            ?: ArrayList()
        items.sortWith(LocalItemComparator())
        activity.runOnUiThread {
            activity.localStatusItems.clear()
            activity.localStatusItems.addAll(items)
            activity.localItemWrappers.clear()
            activity.localItemWrappers.addAll(items.map { LocalItemWrapper(it) })
            // Both lists are cleared and refilled in the same order, so wrapper i always wraps
            // item i.
            activity.adapter?.items = activity.localItemWrappers
            activity.adapter?.notifyDataSetChanged()
            activity.findViewById<LinearLayout>(R.id.no_data_layout).visibility =
                if (items.isEmpty()) View.VISIBLE else View.GONE
            activity.deleteMenuItem?.isVisible = items.isNotEmpty()
            activity.updateTitle(activity.actionMode)
        }
        return true
    }
}

/** Selects every saved video, or clears the selection when all are selected. */
class DownloadSelectClickListener(private val activity: MyDownloadActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If fewer than all are selected, all become selected. For example, 2 of 5 selected
        // selects all 5, and 5 of 5 clears to 0. With an empty list, 0 < 0 is false, so the
        // selection clears.
        val select = activity.selectedCount < activity.localItemWrappers.size
        activity.localItemWrappers.forEach { it.isSelected = select }
        activity.selectedCount = if (select) activity.localItemWrappers.size else 0
        activity.updateTitle(activity.actionMode)
        activity.updateSelectionState()
        activity.adapter?.notifyDataSetChanged()
    }
}

/** Deletes the selected videos on the delete thread. */
class DownloadRemoveClickListener(private val activity: MyDownloadActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // DownloadHandlerCallback ignores the message's content and acts by its mode.
        activity.deleteHandler?.sendEmptyMessage(0)
    }
}
