/*
 * Receives an incoming link and sends the user to the right screen. There are four paths: trigger
 * mode, where the window is shrunk, a trigger request is sent and the activity closes itself on
 * resume; links DeepLinkRouter accepts directly; share-host web links resolved by a server call;
 * and any other link, resolved through an attribution lookup answered by onAppAttribution or
 * onAttributionFailure. Apart from trigger mode, which ends through the delayed finishRouting
 * posted in onResume, and a server answer arriving after the activity is gone, every path ends in
 * finishRouting. finishRouting clears the shared listener and pendingUrl, logs a deepLinkClicked
 * event for non-null links and closes without animation.
 */
package com.mx.welvilor.dp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import app.core.common.util.DispatcherProvider
import app.core.common.callback.ResultCallback
import com.mx.welvilor.n.AnalyticsEvent
import app.core.common.analytics.SourceTracker
import app.core.common.router.DeepLinkRouter
import app.core.common.deeplink.AttributionListener
import app.core.common.deeplink.AttributionManager
import app.core.common.deeplink.RouteCallback
import app.core.common.deeplink.SeoCallback
import base.report.error.CrashReporter
import com.appsflyer.AppsFlyerLib
import com.mx.welvilor.activity.MainActivity
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.next.innovation.takatak.R
import java.net.URI
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class WebLinksRouterActivity : AppCompatActivity()
    , AttributionListener {

    /**
     * Holds the delayed finish posted in onResume; finish and onDestroy remove its callbacks so
     * none runs later.
     */
    private val handler = Handler()
    /**
     * Built once by getFromStack, so routing and openHome in one instance share the same stack.
     */
    private var fromStack: FromStack? = null
    private var viewCache: HashMap<Int, View>? = null


    override fun onAppAttribution(map: MutableMap<String, String>) {
        val dp = map["af_dp"]

        val deeplinkUri = if (dp.isNullOrEmpty()) null
        else {
            val builder = Uri.parse(dp)
                .buildUpon()

            map.remove("af_dp")
            map.remove("link")
            map.forEach {
                val value = it.value
                if (value.isNullOrEmpty()) {
                    return@forEach
                }
                builder.appendQueryParameter(it.key, value)
            }
            builder.build()
        }

        // deeplinkUri is null when "af_dp" is missing or empty, and only the branch DeepLinkRouter
        // accepts resolves it.
        if (DeepLinkRouter.canHandle(deeplinkUri)) {
            DeepLinkRouter.resolve(
                this@WebLinksRouterActivity,
                deeplinkUri!!,
                getFromStack()
            )?.perform()
        } else {
            openHome()
        }
        // Runs on both branches, so the listener is cleared and the activity closes whether or not
        // a route was found.
        finishRouting(deeplinkUri)
    }

    override fun onAttributionFailure(message: String?) {
        openHome()
        finishRouting(null)
    }

    override fun finish() {
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }

    private fun finishRouting(uri: Uri?) {
        // Cleared first so later attribution callbacks no longer reach this instance and
        // getPendingUrl returns null after routing.
        AttributionManager.instance().listener = null
        pendingUrl = null
        if (uri != null) {
            val path = uri.lastPathSegment
            if (!path.isNullOrEmpty()) {
                // dpType is the last path segment, unless that segment is contained in "/dp" (such
                // as "dp"); then the "type" query value is used, or "" if it is absent, so
                // ".../dp?type=video" gives "video".
                var dpType = path
                if ("/dp".contains(path)) {
                    val typeParam = uri.getQueryParameter("type")
                    dpType = typeParam ?: ""
                }
                val event = AnalyticsEvent.create("deepLinkClicked")
                event.put("dpType", dpType)
                var params = ""
                // Only hierarchical URIs are read for query parameters; they become a JSON object
                // string, so "?a=1&b=2" gives {"a":"1","b":"2"} in no fixed order, otherwise
                // params stays "".
                if (!uri.isOpaque) {
                    val paramNames = uri.queryParameterNames
                    if (paramNames != null) {
                        val pm = HashMap<String, String>()
                        for (param in paramNames) {
                            val value = uri.getQueryParameter(param)
                            if (value != null) {
                                pm[param] = value
                            }
                        }
                        params = JSONObject(pm as Map<*, *>).toString()
                    }
                }
                event.put("params", params)
                event.submit(true)
            }
        }

        finish()
        // Zero animations stop the closing router from visibly flashing.
        overridePendingTransition(0, 0)
    }

    /**
     * True only when there is no data URI and the "trigger" extra equals "MX_PLAYER".
     */
    private val isMxPlayerTrigger: Boolean
        get() = intent?.data == null && "MX_PLAYER" == intent?.getStringExtra("trigger")

    /**
     * Pushes a "deeplink" entry onto the intent's stack, or starts a new list holding only that
     * entry when the intent carries none.
     */
    override fun getFromStack(): FromStack {
        if (fromStack == null) fromStack = FromStack.fromIntent(intent)
            ?.newAndPush(From.create("deeplink"))
            ?: FromStack.list(From.create("deeplink"))

        return fromStack!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_links_router)

        if (isMxPlayerTrigger) {
            // Shrink the window to a single pixel in the top-left corner
            try {
                // A 1x1 window keeps the activity almost invisible; a resize failure is reported
                // and the flow continues.
                val params = window.attributes
                params.width = 1
                params.height = 1
                params.gravity = Gravity.START or Gravity.TOP
                window.attributes = params
            } catch (e: Throwable) {
                CrashReporter.report(e)
            }

            GlobalScope.launch(DispatcherProvider.dispatcher()) {
            }
            // The answer goes to RouteCallback with this activity; returning here skips source
            // tracking and link handling.
            HttpClient.request(
                ApiUrls.TRIGGER_URL,
                JSONObject::class.java,
                RouteCallback(this@WebLinksRouterActivity)
            )

            AnalyticsEvent.create("appTriggered").send()
            return
        }

        val source = intent?.getStringExtra("source")
        SourceTracker.source = source
        // A missing or empty "source" extra is recorded as "deeplink".
        if (source.isNullOrEmpty()) {
            SourceTracker.source = "deeplink"
        }

        val data = intent?.data
        // With no link there is nothing to route, so finishRouting just closes without logging.
        if (data == null) {
            finishRouting(data)
            return
        }

        // Links the router recognises are routed at once, with no network call or attribution
        // lookup.
        if (DeepLinkRouter.canHandle(data)) {
            DeepLinkRouter.resolve(this, data, getFromStack())?.perform()
            finishRouting(data)
            return
        }

        // Finds dialog_container through viewCache, storing it on first lookup; the cast throws if
        // the view is absent or of another type.
        val containerLayout = if (viewCache != null) {
            viewCache!![R.id.dialog_container]
                ?: findViewById<View>(R.id.dialog_container).also {
                    (viewCache ?: HashMap<Int, View>().also { viewCache = it })[R.id.dialog_container] =
                        it
                }
        } else {
            (findViewById<View>(R.id.dialog_container)).also {
                (viewCache ?: HashMap<Int, View>().also { viewCache = it })[R.id.dialog_container] =
                    it
            }
        } as ConstraintLayout

        // Made visible for the network-based paths below, which answer later.
        containerLayout.visibility = View.VISIBLE

        val host = data.host
        if (URLUtil.isNetworkUrl(data.toString())
            && host != null
            && (host == "share.shortvideo.example" || "www.shortvideo.example".contains(host))) {

            // SEO case

            fun processDpResult(result: String?) {
                // The server may answer after the activity is gone; then nothing is routed and
                // finishRouting is not called.
                if (!ActivityUtils.isAlive(this)) {
                    return
                }

                // An empty result gives a null uri, so finishRouting closes without routing or
                // logging.
                val dpUri = if (result.isNullOrEmpty()) null else Uri.parse(result)
                run {
                    if (dpUri != null) {
                        DeepLinkRouter.resolve(this, dpUri, getFromStack())?.perform()
                    }
                }
                finishRouting(dpUri)
            }

            val callback = object: ResultCallback {
                override fun onResult(result: Any?) {
                    processDpResult(result as String?)
                }
            }

            val link = data.toString()
            val host = data.host

            val isSeoLink = URLUtil.isNetworkUrl(link) && host != null &&
                    (host == "share.shortvideo.example" || "www.shortvideo.example".contains(host))

            if (isSeoLink) {
                val url = Uri.parse(ApiUrls.baseUrl + "api/v1/app/deeplink")
                    .buildUpon()
                    .appendQueryParameter("url", data.path)
                    .appendQueryParameter("domain", data.host)
                    .appendQueryParameter("platform", "com.mxtakatak.android")
                    .build().toString()
                HttpClient.request(url, JSONObject::class.java, SeoCallback(callback))
            }

            return
        }

        // Newlines and spaces are removed because URI.create rejects them, for example "a b"
        // throws IllegalArgumentException.
        val processedLink = data.toString()
            .replace("\n", "")
            .replace(" ", "")

        val url: URI? = try {
            URI.create(processedLink)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // An unparseable link goes home, while finishRouting still logs the original data.
        if (url == null) {
            openHome()
            finishRouting(data)
        } else {

            // Listener and pendingUrl are set before the request so the attribution answer reaches
            // this instance and getPendingUrl exposes the link meanwhile.
            AttributionManager.instance().listener = this@WebLinksRouterActivity
            pendingUrl = processedLink
            AppsFlyerLib.getInstance().performOnAppAttribution(this, url)

        }

    }

    private fun openHome() {
        val fromStack = getFromStack()
        val i = Intent(this,
            MainActivity::class.java)
        // CLEAR_TOP brings back an existing MainActivity in the task, and the route's FromStack
        // travels in the intent.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        FromStack.putToIntent(i, fromStack)
        if (!TextUtils.isEmpty(null)) {
            i.putExtra("key_tab", null as String?)
        }
        startActivity(i)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Trigger mode closes 1500 ms after each resume, whether or not the trigger request has
        // answered.
        if (isMxPlayerTrigger) {
            handler.postDelayed({
                finishRouting(null)
            }, 1500)
        }
    }


    companion object {
        /** The link being routed while its attribution is asked for. */
        private var pendingUrl: String? = null

        @JvmStatic
        fun getPendingUrl(): String? = pendingUrl

        @JvmStatic
        fun open(context: Context, uri: String, stack: FromStack) = launch(context, uri, stack, "")

        @JvmStatic
        fun launch(
            context: Context,
            uri: String, stack: FromStack, source: String) {
            val i = Intent(context,
                WebLinksRouterActivity::class.java)
            FromStack.putToIntent(i, stack)
            i.data = Uri.parse(uri)
            i.putExtra("source", source)
            // NEW_TASK lets callers start this from a context that is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }
    }
}
