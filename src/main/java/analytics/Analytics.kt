/*
 * Each method builds one AnalyticsEvent with a fixed event name, puts its arguments as named
 * parameters and sends it at once; nothing is kept between calls.
 */
package analytics

import com.mx.welvilor.n.AnalyticsEvent
import javax.inject.Inject
import moj.core.base.BaseActivity

/** The other app's analytics: its events go through the app's [AnalyticsEvent]. */
class AnalyticsEventsUtil @Inject constructor() {

    /**
     * The screen parameter is taken from the activity's screen tag, and a nullable action goes to
     * put unchanged.
     */
    fun trackMojPremiumOfferBannerAction(activity: BaseActivity, action: String?) {
        AnalyticsEvent.create("mojPremiumOfferBanner").put("screen", activity.getScreenTag()).put("action", action).send()
    }

    fun trackLensOpened(lensId: String, postId: String?, referrer: String, feedCardId: String?) {
        AnalyticsEvent.create("lensOpened").put("lensId", lensId).put("postId", postId)
            .put("referrer", referrer).put("feedCardId", feedCardId).send()
    }

    /**
     * Every error is sent under the event name feedError, whatever the source.
     */
    fun trackError(source: String, message: String) {
        AnalyticsEvent.create("feedError").put("source", source).put("message", message).send()
    }
}

/** The other app's analytics session, which its pages hold. */
class AnalyticsManager @Inject constructor()
