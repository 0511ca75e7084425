/*
 * A full-screen activity version of the offer banner. It reads the banner data, view type and a
 * dialog flag from the intent, using the sheet's argument keys. finishWithResult closes the screen
 * with no animation and returns the banner type only when one is given. trackBanner waits one
 * second and then logs the action only if the activity is still running. The scheduler and
 * analytics helpers are injected as Lazy and created on first use.
 */
package `in`.calvirio.sharechat.mojpremium.ui

import analytics.AnalyticsEventsUtil
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import banner.BannerData
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scaffold.BannerScaffold
import scheduler.SchedulerProvider

@AndroidEntryPoint
class MojPremiumOfferActivity : Hilt_MojPremiumOfferActivity() {

    @Inject
    protected lateinit var mSchedulerProviderLazy: Lazy<SchedulerProvider>

    @Inject
    protected lateinit var mAnalyticsEventsUtilLazy: Lazy<AnalyticsEventsUtil>

    private val schedulerProvider by lazy { mSchedulerProviderLazy.get() }

    private val analyticsEventsUtil by lazy { mAnalyticsEventsUtilLazy.get() }

    var showDialogView = false

    var bannerType = "banner"

    override fun getScreenTag(): String = "MojPremiumOfferBannerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bannerData: BannerData? = intent.getParcelableExtra<Parcelable>(MojPremiumForYouFeedBottomSheet.ARGS_BANNER_DATA) as? BannerData
        val viewType = intent.getStringExtra(MojPremiumForYouFeedBottomSheet.ARGS_BANNER_VIEW_TYPE)
        // For example, a data type of "Offer" gives "bannerOffer".
        bannerType += bannerData?.bannerType ?: ""

        showDialogView = intent.getBooleanExtra(ARGS_SHOW_DIALOG_VIEW, false)

        setContent {
            BannerScaffold(content = {
                OfferContent(bannerData = bannerData, activity = this@MojPremiumOfferActivity, viewType = viewType)
            })
        }

    }

    fun finishWithResult(bannerType: String?) {
        // With a null type no result is set, so the caller gets the default cancelled result.
        if(bannerType != null) {
            val intent = Intent()
            intent.putExtra("moj_premium_banner_type", bannerType)
            setResult(RESULT_OK, intent)
        }
        finish()
        // Passing zero for both animations turns off the closing transition.
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    companion object {

        private const val ARGS_SHOW_DIALOG_VIEW = "ARGS_SHOW_DIALOG_VIEW"

        fun MojPremiumOfferActivity.trackBanner(action: String?) {
            // Running in lifecycleScope cancels the wait if the activity is destroyed, and the
            // running check skips logging for an activity that has stopped.
            lifecycleScope.launch(schedulerProvider.dispatcher()) {
                delay(1.seconds)
                val isActivityRunning = this@trackBanner.isActivityRunning()
                if (isActivityRunning) {
                    analyticsEventsUtil.trackMojPremiumOfferBannerAction(this@trackBanner, action)
                }
            }
        }
    }
}
