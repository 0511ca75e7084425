/*
 * trackUrls sends one GET per url, in list order, with the same params and no callback. track does
 * the same with no params, on the given executor instead of the caller's thread.
 */
package shared.app.core.utils

import com.mx.welvilor.network.HttpClient
import java.util.concurrent.Executor

/** Fires a sponsored page's impression trackers: a GET of each url, nobody waiting for the answer. */
object TrackerUtils {
    @JvmStatic
    fun trackUrls(urls: List<String>, params: Map<String, Any?>?) {
        urls.forEach { HttpClient.get(it, params, String::class.java, null) }
    }

    @JvmStatic
    fun track(urls: List<String>, executor: Executor) {
        executor.execute { trackUrls(urls, null) }
    }
}
