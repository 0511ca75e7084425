package `in`.calvirio.sharechat.mojpremium.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import banner.BannerData
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.settle
import `in`.calvirio.sharechat.HiltTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HiltTestApp::class)
class PremiumBannerTest {

    @Test
    fun offerButtonFinishesWithTheBannerType() {
        val banner = BannerData("Gold", "Go Premium", "No ads for a month", "Try Gold")
        val intent = Intent(RuntimeEnvironment.getApplication(), MojPremiumOfferActivity::class.java)
            .putExtra(MojPremiumForYouFeedBottomSheet.ARGS_BANNER_DATA, banner)
        val screen = Robolectric.buildActivity(MojPremiumOfferActivity::class.java, intent).setup().get()
        settle()
        val root = screen.window.decorView
        find(root, "Try Gold")!!.performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("bannerGold", shadowOf(screen).resultIntent.getStringExtra("moj_premium_banner_type"))
    }
}
