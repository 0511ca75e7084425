/*
 * Sends one pageViewed event naming the page, through send(true).
 */
package app.base.core.helper

import com.mx.welvilor.n.AnalyticsEvent

/** Page-view analytics. */
object PageViewUtils {
    @JvmStatic
    fun logPageView(page: String) {
        AnalyticsEvent.create("pageViewed").put("page", page).send(true)
    }
}
