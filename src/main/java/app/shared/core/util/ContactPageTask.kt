/*
 * Runs on a worker thread. It queries every phone number, skips to the requested page, collects
 * the cleaned numbers and hands them back through a main-thread Handler.
 */
package app.shared.core.util

import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import com.mx.welvilor.activity.FriendConnectActivity

/**
 * Reads one page of the phone's contact numbers (page [pageIndex], from 1, of [pageSize] rows) off
 * the main thread. The first read (totalCount 0) stores the number of contacts in the activity.
 * [callback] gets, on the main thread, the page's numbers and the count of rows read (0: no more).
 */
class ContactPageTask(
    private val totalCount: Int,
    private val callback: (ArrayList<String>, Int) -> Unit,
    private val pageSize: Int,
    private val pageIndex: Int,
    private val activity: FriendConnectActivity
) : Runnable {
    override fun run() {
        val phones = ArrayList<String>()
        var rows = 0
        var total = totalCount
        activity.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null
        )?.use { cursor ->
            total = cursor.count
            // Page 3 of size 50 starts at position 100; past the end, moveToPosition fails, rows
            // stays 0 and the callback hears that there is nothing more.
            if (cursor.moveToPosition((pageIndex - 1) * pageSize)) {
                do {
                    rows++
                    val number = cursor.getString(0)?.replace(Regex("[^+0-9]"), "")
                    // Everything but + and digits was dropped, so "(12) 34-56" becomes "123456".
                    // rows counts every row read, blank or repeated, so it can exceed the numbers
                    // returned. Repeats are only removed within this page.
                    if (!number.isNullOrEmpty() && !phones.contains(number)) phones.add(number)
                } while (rows < pageSize && cursor.moveToNext())
            }
        }
        Handler(Looper.getMainLooper()).post {
            // The activity's count is only written on the first read, and only on the main thread;
            // a null cursor leaves it at 0.
            if (totalCount == 0) activity.totalCount = total
            callback(phones, rows)
        }
    }
}
