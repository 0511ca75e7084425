/*
 * Helpers and tests for a video's action sheet, run against the in-process stub server.
 * actionSheet searches fragment managers recursively. openFeedSheet taps the first visible share
 * control in the home feed and returns the sheet it opens. runDownloadPage runs the started
 * DownloadActivity until it finishes and hands its result back to the host. The tests check the
 * rows and their order, the copied link, the saved file, the share intents through the file
 * provider, and the pin-to-top limit kept in the pin_count preference.
 */
package com.mx.welvilor.action

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.mx.welvilor.activity.DownloadActivity
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.activity.texts
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.signIn
import com.mx.welvilor.standInServer
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.utils.PreferenceUtils
import com.next.innovation.takatak.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Finds the action sheet shown under [fm], at any depth. */
fun actionSheet(fm: FragmentManager): ActionDialogFragment? = fm.fragments.firstNotNullOfOrNull {
    // The search is depth-first: a fragment that is itself a sheet is returned before its children
    // are searched. The result is null when no manager in the tree holds a sheet.
    it as? ActionDialogFragment ?: actionSheet(it.childFragmentManager)
}

/** The home feed page's share control, tapped: the action sheet it opens. */
fun openFeedSheet(main: FragmentActivity): ActionDialogFragment {
    var share: View? = null
    fun look(fragment: Fragment) {
        // Only the first visible control is kept; share!! below throws if none was found.
        fragment.view?.findViewById<View>(R.id.feed_share)?.takeIf { it.isShown && share == null }?.let { share = it }
        fragment.childFragmentManager.fragments.forEach { look(it) }
    }
    main.supportFragmentManager.fragments.forEach { look(it) }
    share!!.performClick()
    settle()
    return actionSheet(main.supportFragmentManager)!!
}

/** Runs the download page the sheet started and hands its answer back, as the system does. */
fun runDownloadPage(host: Activity) {
    val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(DownloadActivity::class.java.name, request.component!!.className)
    val page = Robolectric.buildActivity(DownloadActivity::class.java, request).setup().get()
    // Settles up to 100 times and stops once the page is finishing. A page that never finishes
    // still returns after the 100 rounds.
    repeat(100) { if (!page.isFinishing) settle() }
    // The page's result code and data go to the host's onActivityResult for the same request.
    shadowOf(host).receiveResult(request, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    settle()
}

/** The action sheet of a video, opened from the home feed's share control. */
@RunWith(RobolectricTestRunner::class)
class ActionSheetTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own started server, which
     * stop shuts down.
     */
    private val server = standInServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun theFeedsShareControlOpensTheSheetThatCopiesTheLinkAndSavesTheVideo() {
        val main = launchMain()
        settle()
        val sheet = openFeedSheet(main)
        assertEquals(listOf("Share to…", "Copy link", "Save video", "GIF", "Try to follow", "Report", "Cancel"), texts(sheet.requireView()))

        find(sheet.requireView(), "Copy link")!!.performClick()
        settle()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The video id v1 appears twice in the link: once as u_code and once inside the
        // URL-encoded af_dp deep link.
        assertEquals("https://v.app.example/deeplink?u_code=v1&af_dp=exampleapp%3A%2F%2Fapp.example%2Fpage%2Fdetail%3Fid%3Dv1%26type%3Dr_shortv", clip)
        // Copying the link closes the sheet.
        assertNull(actionSheet(main.supportFragmentManager))

        // Storage permission is granted after the copy and before Save video starts the download
        // page.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        find(openFeedSheet(main).requireView(), "Save video")!!.performClick()
        runDownloadPage(main)
        val saved = File(AppDirs.appVideoDir(), "clip.mp4")
        assertTrue(saved.isFile)
        // The saved copy must be exactly as long as the stub video.
        assertEquals(File("stubs/server/data/video/clip.mp4").length(), saved.length())
        assertEquals(app.getString(R.string.video_saved_to_my_downloads), ShadowToast.getTextOfLatestToast())
        assertNull(actionSheet(main.supportFragmentManager))
    }

    /** Share to… and, with WhatsApp installed, its row (first in the sheet) offer the downloaded video; the first test's rows show it without WhatsApp. */
    @Test
    fun shareToAndWhatsAppOfferTheDownloadedVideoThroughTheFileProvider() {
        // A package named com.whatsapp is all it takes to add the WhatsApp row at the top of the
        // sheet, as checked further down.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val main = launchMain()
        settle()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        find(openFeedSheet(main).requireView(), "Share to…")!!.performClick()
        runDownloadPage(main)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The video is shared as clip.mp4 under the file provider's external_files/Videos path.
        val video = "content://${app.packageName}.fileProvider/external_files/Videos/clip.mp4"
        assertEquals(video, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())

        val sheet = openFeedSheet(main).requireView()
        assertEquals(listOf("WhatsApp", "Share to…"), texts(sheet).take(2))
        find(sheet, "WhatsApp")!!.performClick()
        settle() // the video is downloaded already
        // This time no download page runs: the WhatsApp intent starts directly, aimed at
        // com.whatsapp and carrying the same URI.
        val whatsApp = shadowOf(app).nextStartedActivity
        assertEquals(listOf("com.whatsapp", video), listOf(whatsApp.`package`, whatsApp.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString()))
    }

    @Test
    fun ownVideoRowsAndThePinLimit() {
        signIn()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun open(publisherId: String): ActionDialogFragment {
            // The rows depend on the publisher: 2002 gets the viewer's rows and 10001 gets the
            // owner's rows, with Video permission, Pin to top and Delete.
            val item = FeedItem().apply { id = "v9"; verifyStatus = 1; publisher = PublisherBean(publisherId, "", null) }
            val sheet = ActionDialogFragment.newInstance(FeedActionData(item), DetailActionListener(item, 0, 1), null)
            sheet.show(host.supportFragmentManager, "actionDialog")
            settle()
            return sheet
        }
        val others = open("2002")
        assertEquals(listOf("Share to…", "Copy link", "Save video", "GIF", "Try to follow", "Report", "Cancel"), texts(others.requireView()))
        others.dismissAllowingStateLoss()
        settle()

        // At a pin_count of 3 the limit is reached, so the tap only shows a toast and sends no pin
        // request.
        PreferenceUtils.putInt(app, "pin_count", 3)
        val own = open("10001")
        assertEquals(listOf("Share to…", "Copy link", "Save video", "GIF", "Try to follow", "Video permission", "Pin to top", "Delete", "Cancel"),
            texts(own.requireView()))
        find(own.requireView(), "Pin to top")!!.performClick()
        settle()
        assertEquals("You can pin up to 3 videos", ShadowToast.getTextOfLatestToast())
        // Reads every request the server has had, waiting up to 100 ms for each one, and checks
        // that none went to /v1/video/pin.
        assertFalse(generateSequence { server.takeRequest(100, TimeUnit.MILLISECONDS) }.any { it.path == "/v1/video/pin" })

        // At 2 pins the tap goes through: it posts videoId v9 with pin 1, and pin_count rises to
        // 3.
        PreferenceUtils.putInt(app, "pin_count", 2)
        find(open("10001").requireView(), "Pin to top")!!.performClick()
        settle()
        // Skips requests until the pin request arrives. Each wait lasts up to one second, and !!
        // fails the test if no request comes.
        var pin = server.takeRequest(1, TimeUnit.SECONDS)!!
        while (pin.path != "/v1/video/pin") pin = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals(listOf("v9", 1), JSONObject(pin.body.readUtf8()).let { listOf(it["videoId"], it["pin"]) })
        assertEquals(3, PreferenceUtils.getInt(app, "pin_count", 0))
        assertEquals(app.getString(R.string.pinned_to_top), ShadowToast.getTextOfLatestToast())
    }
}
