/*
 * Builds one banner layout for both the premium offer screen and the feed's sheet, and wires its
 * button and close control to each host's own way of finishing.
 */
package `in`.calvirio.sharechat.mojpremium.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import banner.BannerData
import com.next.innovation.takatak.R
import `in`.calvirio.sharechat.mojpremium.ui.MojPremiumOfferActivity.Companion.trackBanner

/** The offer on its own screen: its button finishes with the banner's type, close finishes without. */
@Composable
fun OfferContent(bannerData: BannerData?, activity: MojPremiumOfferActivity, viewType: String?) {
    // The click is tracked first, and then the screen finishes with the banner's type; close
    // finishes with a null result and tracks nothing.
    AndroidView({ context ->
        bannerView(context, bannerData, onCta = {
            activity.trackBanner("click")
            activity.finishWithResult(activity.bannerType)
        }, onClose = { activity.finishWithResult(null) })
    })
}

/** The offer in the feed's sheet: its button reports "click" to the sheet's host, close dismisses (reported "dismiss"). */
@Composable
fun BannerOfferContent(bannerData: BannerData?, sheet: MojPremiumForYouFeedBottomSheet, viewType: String?) {
    // The sheet is marked as acted on and the click is reported before the dismiss, so the flag is
    // already set when dismissal runs.
    AndroidView({ context ->
        bannerView(context, bannerData, onCta = {
            sheet.actionTaken = true
            sheet.sendAction("click")
            sheet.dismissAllowingStateLoss()
        }, onClose = { sheet.dismissAllowingStateLoss() })
    })
}

/**
 * Inflates against a throwaway FrameLayout without attaching, so the root gets FrameLayout layout
 * params. Missing banner data or fields fall back to string resources for the title and button,
 * and to an empty subtitle.
 */
private fun bannerView(context: Context, data: BannerData?, onCta: () -> Unit, onClose: () -> Unit): View =
    LayoutInflater.from(context).inflate(R.layout.moj_premium_banner, FrameLayout(context), false).apply {
        findViewById<TextView>(R.id.banner_title).text = data?.title ?: context.getString(R.string.moj_premium_title)
        findViewById<TextView>(R.id.banner_subtitle).text = data?.subtitle.orEmpty()
        findViewById<TextView>(R.id.banner_cta).apply {
            text = data?.ctaText ?: context.getString(R.string.moj_premium_cta)
            setOnClickListener { onCta() }
        }
        findViewById<View>(R.id.banner_close).setOnClickListener { onClose() }
    }
