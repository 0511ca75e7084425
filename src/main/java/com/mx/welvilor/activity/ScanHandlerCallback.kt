/*
 * Runs a directory scan for status videos each time its handler receives a message, ignoring the
 * message's contents, and hands the matching items to StatusSaverActivity.handleScanResult along
 * with the scanned directory's absolute path. The mode fixed at construction picks the directory
 * and file-name pattern, and the activity argument must be a StatusSaverActivity or the cast
 * fails.
 */
package com.mx.welvilor.activity

import android.os.Environment
import android.os.Handler
import android.os.Message
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.u.LocalFileScanner
import com.mx.welvilor.module.LocalStatusItem
import java.io.File
import java.util.ArrayList

// mode 0 scans the WhatsApp status folder, mode 1 scans the statuses already saved by the app
class ScanHandlerCallback(val mode: Int, val activity: Any) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when(mode) {
            0 -> {
                val items = ArrayList<LocalStatusItem>()
                // Keeps only names ending in .mp4; a null scanner result becomes the empty list
                // below, so handleScanResult always receives a non-null list.
                val scannedItems = LocalFileScanner.instance().scan(
                    File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").absolutePath,
                    false,
                    false,
                    0,
                    ".*\\.(mp4)$")
                if (scannedItems != null) {
                    items.addAll(scannedItems)
                }


                // handleScanResult compares this path against AppDirs directories to decide which
                // of its two lists these items fill.
                StatusSaverActivity.handleScanResult(activity as StatusSaverActivity, items, File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").absolutePath)
            }

            1 -> {
                val items = ArrayList<LocalStatusItem>()
                // Keeps names that start with MXTakaTak_status_, have at least one more character
                // and end in mp4.
                val scannedItems = LocalFileScanner.instance().scan(
                    AppDirs.appVideoDir().absolutePath,
                    false,
                    false,
                    0,
                    "^(MXTakaTak_status_)[\\s\\S]+(.mp4)$")
                if (scannedItems != null) {
                    items.addAll(scannedItems)
                }
                StatusSaverActivity.handleScanResult(activity as StatusSaverActivity, items, AppDirs.appVideoDir().absolutePath)
            }

            else -> {
                // Any mode other than 0 or 1 throws on the first message.
                throw NullPointerException()
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // specifies.
        return false
    }
}
