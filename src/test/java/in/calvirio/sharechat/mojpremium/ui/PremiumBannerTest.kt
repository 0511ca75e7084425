/*
 * Checks that the premium offer screen and the premium bottom sheet both show a BannerData's texts
 * across the full window width and report a tap on the offer button. The activity is expected to
 * finish at once with RESULT_OK and the banner type in its result intent. The sheet is expected to
 * call its parent fragment's BannerActionListener exactly once and then remove itself. FeedPage is
 * that parent and records each call.
 */
package `in`.calvirio.sharechat.mojpremium.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import banner.BannerData
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.settle
import `in`.calvirio.sharechat.MojHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumBannerTest {

    @Test
    fun offerButtonFinishesWithTheBannerType() {
        val banner = BannerData("Gold", "Go Premium", "No ads for a month", "Try Gold")
        // The activity gets the banner under the sheet's own argument key, so both screens read
        // the same extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), MojPremiumOfferActivity::class.java)
            .putExtra(MojPremiumForYouFeedBottomSheet.ARGS_BANNER_DATA, banner)
        val screen = Robolectric.buildActivity(MojPremiumOfferActivity::class.java, intent).setup().get()
        settle()
        val root = screen.window.decorView
        // The title's parent must be exactly as wide as the window.
        assertEquals(root.width, (find(root, "Go Premium")!!.parent as View).width)
        find(root, "Try Gold")!!.performClick()
        // Checked straight after the click with no settle, so the screen must finish synchronously
        // inside its click handling.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The type is expected as "banner" followed by the BannerData's first value, "Gold".
        assertEquals("bannerGold", shadowOf(screen).resultIntent.getStringExtra("moj_premium_banner_type"))
    }

    /** A feed page that hosts the banner sheet. */
    class FeedPage : Fragment(), BannerActionListener {
        /**
         * Kept in call order, so a repeated report would show as a second entry.
         */
        val actions = mutableListOf<Pair<String, String>>()
        override fun onBannerAction(action: String, bannerType: String) {
            actions += action to bannerType
        }
    }

    @Test
    fun sheetReportsTheTappedOfferToItsHostOnce() {
        val host = Robolectric.buildActivity(MojHostActivity::class.java).setup().get()
        val page = FeedPage()
        // Added with no container, only so it exists as a fragment whose child manager can host
        // the sheet.
        host.supportFragmentManager.beginTransaction().add(page, "feed").commitNow()
        val sheet = MojPremiumForYouFeedBottomSheet().apply {
            // The third value is null here, unlike the first test, so the sheet is shown without
            // it.
            arguments = Bundle().apply { putParcelable(MojPremiumForYouFeedBottomSheet.ARGS_BANNER_DATA, BannerData("Gold", "Go Premium", null, "Try Gold")) }
        }
        // Shown through the page's child manager, so FeedPage is the sheet's parent fragment and
        // the tap is expected to reach its onBannerAction.
        sheet.show(page.childFragmentManager, "banner")
        settle()
        val window = sheet.dialog!!.window!!.decorView
        val box = find(window, "Go Premium")!!.parent as View
        assertEquals(window.width, box.width)
        val at = IntArray(2).also { box.getLocationInWindow(it) }
        assertTrue("banner at ${at[1]}", at[1] >= 0 && at[1] + box.height <= window.height)
        find(window, "Try Gold")!!.performClick()
        settle()
        // Exactly one entry, so the tap is reported once, as the "click" action.
        assertEquals(listOf("click" to "bannerGold"), page.actions)
        // After reporting, the sheet must no longer be in its parent's fragment manager.
        assertTrue(page.childFragmentManager.findFragmentByTag("banner") == null)
    }
}
