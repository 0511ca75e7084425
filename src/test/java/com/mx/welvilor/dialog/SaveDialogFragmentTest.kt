/*
 * Signs in through the Google button of a login dialog on a bare FragmentActivity. It then opens
 * the save sheet for item v2 under different publisher ids and reads which of the save, report and
 * not-interested rows are visible. Choosing the first report reason must post /v1/video/report
 * naming the video, the reason and the publisher.
 */
package com.mx.welvilor.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.mx.welvilor.activity.settle
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** The save sheet's rows: "not interested" only on the home feed, no report on one's own video; a report names the reason and the publisher. */
@RunWith(RobolectricTestRunner::class)
class SaveDialogFragmentTest {
    @Test
    fun rowsFollowTheVideoAndAReportIsPosted() = standInServer().use { server ->
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LoginDialogFragment.newInstance().show(host.supportFragmentManager, "login")
        settle()
        (host.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment).requireView()
            .findViewById<View>(R.id.login_google).performClick()
        settle()

        // Each call builds a new FeedItem with id v2 and the given publisher, shows a fresh sheet
        // under the tag save, and returns its view after settling.
        fun open(publisherId: String, fromType: Int): View {
            val item = FeedItem().apply { id = "v2"; publisher = PublisherBean(publisherId, "", null) }
            val dialog = SaveDialogFragment.newInstance(item, fromType, 1, null)
            dialog.show(host.supportFragmentManager, "save")
            settle()
            return dialog.requireView()
        }
        fun shown(view: View) = listOf(R.id.save_tv, R.id.report_tv, R.id.not_like_tv).map { view.findViewById<View>(it).visibility == View.VISIBLE }

        // Publisher 10001 with from type 1 shows only the save row; publisher 2002 shows all
        // three.
        assertEquals(listOf(true, false, false), shown(open("10001", 1)))
        val others = open("2002", 1)
        assertEquals(listOf(true, true, true), shown(others))
        others.findViewById<View>(R.id.report_tv).performClick()
        val reasons = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicking the first reason, index 0, must post the reason Spam.
        reasons.listView.performItemClick(null, 0, 0)
        settle()
        var report = server.takeRequest(1, TimeUnit.SECONDS)!!
        // Skips other requests until the report arrives; each wait is 1 s, and a missing request
        // fails at !!.
        while (report.path != "/v1/video/report") report = server.takeRequest(1, TimeUnit.SECONDS)!!
        val body = JSONObject(report.body.readUtf8())
        assertEquals(listOf("v2", "Spam", "2002"), listOf(body["videoId"], body["reason"], body["publisherId"]))
    }
}
