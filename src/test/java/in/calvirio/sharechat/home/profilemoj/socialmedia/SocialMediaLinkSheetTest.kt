/*
 * Shows the social media link bottom sheet over a MojHostActivity and checks that its prompt box
 * spans the dialog window's width, lies wholly inside it vertically, and that its OK button
 * removes the sheet.
 */
package `in`.calvirio.sharechat.home.profilemoj.socialmedia

import android.view.View
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.settle
import `in`.calvirio.sharechat.MojHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocialMediaLinkSheetTest {

    @Test
    fun sheetShowsItsPromptAndItsButtonClosesIt() {
        val host = Robolectric.buildActivity(MojHostActivity::class.java).setup().get()
        // DialogFragment.show commits asynchronously, so the fragment is looked up by its tag only
        // after settle.
        MojBlueSocialMediaLinkBottomSheet().show(host.supportFragmentManager, "social")
        settle()
        val sheet = host.supportFragmentManager.findFragmentByTag("social") as MojBlueSocialMediaLinkBottomSheet
        val window = sheet.dialog!!.window!!.decorView
        // The prompt text's parent is the box whose width and position are checked.
        val box = find(window, "Link your social media profiles")!!.parent as View
        assertEquals(window.width, box.width)
        val at = IntArray(2).also { box.getLocationInWindow(it) }
        // The box top must be at or below the window top and its bottom at or above the window
        // bottom; a failure message gives the top offset.
        assertTrue("sheet at ${at[1]}", at[1] >= 0 && at[1] + box.height <= window.height)
        find(sheet.dialog!!.window!!.decorView, "OK")!!.performClick()
        settle()
        assertNull(host.supportFragmentManager.findFragmentByTag("social"))
    }
}
