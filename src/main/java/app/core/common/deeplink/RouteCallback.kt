/*
 * Opens the trigger response's link through DeepLinkRouter, using the activity both as the
 * starting context and as the source of the from-stack.
 */
package app.core.common.deeplink

import android.app.Activity
import android.net.Uri
import app.core.common.router.DeepLinkRouter
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import org.json.JSONObject

/** Answer of the trigger request: routes its "deeplink" when the router knows it. */
class RouteCallback<A>(private val activity: A) : HttpClient.HttpCallback<JSONObject>
        where A : Activity, A : AttributionListener {
    override fun onSucceed(result: JSONObject?) {
        val link = result?.optString("deeplink")
        // An empty or missing link, or an activity that ActivityUtils no longer reports alive,
        // stops here, so a late answer opens nothing.
        if (link.isNullOrEmpty() || !ActivityUtils.isAlive(activity)) return
        val uri = Uri.parse(link)
        if (DeepLinkRouter.canHandle(uri)) DeepLinkRouter.resolve(activity, uri, activity.getFromStack())?.perform()
    }

    override fun onFailed(code: Int, message: String?) {
    }
}
