/*
 * One shared instance forwards app-open attribution and attribution failures to whichever listener
 * is set. Conversion data is ignored.
 */
package app.core.common.deeplink

import com.appsflyer.AppsFlyerConversionListener

/** AppsFlyer's conversion listener: hands the app-open attribution of a link to the current [listener]. */
class AttributionManager private constructor() : AppsFlyerConversionListener {
    /**
     * Whoever is set here receives the later results. While it is null, they are dropped.
     */
    var listener: AttributionListener? = null

    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
    }

    override fun onConversionDataFail(message: String?) {
    }

    override fun onAppOpenAttribution(map: MutableMap<String, String>?) {
        // The listener gets a copy of the map, or an empty map when the SDK passes null.
        listener?.onAppAttribution(HashMap(map ?: emptyMap()))
    }

    override fun onAttributionFailure(message: String?) {
        listener?.onAttributionFailure(message)
    }

    companion object {
        private val INSTANCE = AttributionManager()

        @JvmStatic
        fun instance(): AttributionManager = INSTANCE
    }
}
