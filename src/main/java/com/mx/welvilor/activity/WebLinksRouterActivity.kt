/*
 * Routes an incoming link URI to a screen based only on its path: home, an item detail, a
 * publisher page, or an external viewer for a given url. Missing query parameters and unknown
 * paths fall back to the main screen. For the detail and publisher routes, it checks whether the
 * main activity is already running. If it is not, it starts the main activity and the target
 * together so that back returns into the app. The router itself always finishes without an
 * animation.
 */
package com.mx.welvilor.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.mx.welvilor.utils.LogUtils as DebugLog

class WebLinksRouterActivity : ActivityBase() {

    companion object {
        @JvmStatic
        fun launch(context: Context, dpLink: String) {
            val intent = Intent(context, WebLinksRouterActivity::class.java)
            intent.data = Uri.parse(dpLink)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Looks at up to 100 running tasks and matches the main activity as either the top or the base
     * activity. Any exception counts as "not running", which leads callers to use the stacked
     * two-activity launch.
     */
    private fun isHomeActivityRunning(): Boolean {
        try {
            val activityManager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            val tasks = activityManager.getRunningTasks(100)
            tasks.forEach {
                if (MainActivity::class.java.name == it?.topActivity?.className ||
                        MainActivity::class.java.name == it?.baseActivity?.className) {
                    return true
                }
            }
            return false
        } catch (e: Exception) {
        }
        return false
    }

    private fun launchHomeActivity() {
        MainActivity.launch(this)
    }

    private fun handleLinks(i: Intent) {
        try {
            // With no URI, nothing is launched, but the finally block still closes the router.
            if (i.data == null) {
                return
            }
            // Only the path is compared, so any scheme or host with a matching path takes the same
            // route.
            when(i.data?.path) {
                "/home" -> {
                    launchHomeActivity()
                }

                "/page/detail" -> {
                    val itemId = i.data?.getQueryParameter("id")
                    val itemType = i.data?.getQueryParameter("type")
                    if (itemId.isNullOrEmpty() || itemType.isNullOrEmpty()) {
                        launchHomeActivity()
                        return
                    }
                    if (isHomeActivityRunning()) {
                        // Passing copyLink true makes the detail page open the main screen when it
                        // finishes.
                        SingleDetailActivity.startFromCopyLink(this, itemId, itemType, true)
                    } else {
                        // Put the home screen below the detail page so that back leads into the app
                        val intent1 = Intent(this, MainActivity::class.java)
                        val intent2 = Intent(this, SingleDetailActivity::class.java)
                        intent2.putExtra("item_id", itemId)
                        intent2.putExtra("item_type", itemType)
                        intent2.putExtra("copy_link", true)

                        // startActivities puts the last intent on top, so the detail page shows
                        // with the main activity beneath it.
                        this.startActivities(arrayOf(intent1, intent2))
                    }
                }

                "/page/publisher" -> {
                    val publisherId = i.data?.getQueryParameter("id")
                    if (publisherId.isNullOrEmpty()) {
                        launchHomeActivity()
                        return
                    }
                    try {
                        if (isHomeActivityRunning()) {
                            PublisherActivity.start(this, publisherId, null, null, true)
                        } else {
                            val intent1 = Intent(this, MainActivity::class.java)
                            val intent2 = Intent(this, PublisherActivity::class.java)
                            intent2.putExtra("publisher_id", publisherId)
                            // This mirrors the copy-link flag given to the detail page in the
                            // branch above.
                            intent2.putExtra("copy_link", true)

                            this.startActivities(arrayOf(intent1, intent2))
                        }
                    } catch (e: Throwable) {
                        DebugLog.error("WebLinksRouterActivity", e.message)
                    }
                }

                "/page/link/outer" -> {
                    val outerUrl = i.data?.getQueryParameter("url")
                    if (outerUrl.isNullOrEmpty()) {
                        launchHomeActivity()
                        return
                    }

                    // If no app can handle ACTION_VIEW for this url, the thrown exception is
                    // logged and the router still finishes.
                    try {
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = Uri.parse(outerUrl)
                        }
                        startActivity(intent)
                    } catch (e: Throwable) {
                        DebugLog.error("WebLinksRouterActivity", e.message)
                    }
                }

                else -> {
                    launchHomeActivity()
                }
            }
        } finally {
            // Runs on every path, including the early returns, so the router never stays on
            // screen; the zero transition hides its closing animation.
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleLinks(intent)
    }

}
