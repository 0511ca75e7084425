/*
 * Ties a recommendation pop to an activity's lifecycle. Each resume decides whether to show a
 * cached recommendation, fetch a new one, or report that nothing is shown, and destroy removes any
 * dialog that was recorded. The decision reads and writes shared state in RecommendPopState: the
 * requesting flag, the cached contacts and the last request. It also uses ConfigManager's popup
 * interval together with a stored last-shown time. The dialog that is shown is passed back through
 * a lambda that stores it, so onDestroy can detach it.
 */
package com.mx.welvilor.utils

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.data.ConfigManager
import com.mx.welvilor.network.HttpClient
import app.base.core.dialog.RecommendDialog
import app.base.core.helper.LocationSuggestCallback
import app.base.core.helper.RecommendPopState
import com.mx.welvilor.App
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.model.SuggestContactBean
import com.mx.welvilor.module.LocationSuggestBean
import com.torvitec.login.open.UserManager
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Interval

class DialogLifecycleObserver(activity: Activity?,
                              val fragmentManager: FragmentManager,
                              val fromStack: FromStack,
                              val pageTag: String) : LifecycleObserver {
    // Fragments pass getActivity() from onActivityCreated, where it is always set.
    val activity: Activity = activity!!
    /**
     * Set by the showRecommendDialog lambda; onDestroy removes it from its host and resets it to
     * null.
     */
    private var recommendDialog: RecommendDialog? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        recommendDialog?.apply {
            AppUtils.remove(this.host, this)
        }
        recommendDialog = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        val recommendLogTag = "recommend Pop"
        val instance = RecommendPopState.instance
        val showRecommendDialog = { recDialog: RecommendDialog? ->
            recommendDialog = recDialog
        }
        // Skip while a request is in flight, while the recommendation pop is already up, or when
        // the activity is gone; null is recorded so no old dialog is kept.
        if (RecommendPopState.requesting || instance.isPopShowing("recommend_pop")
                || !ActivityUtils.isAlive(activity)) {
            LogUtils.log("DialogHelper", "$recommendLogTag recommendRequesting ... " +
                    "or recommend pop showing or activity is destroy")
            showRecommendDialog(null)
        } else {
            if (RecommendPopState.suggestContacts?.isNotEmpty() == true) {
                // show the cached recommendation from the last request first
                val ids = RecommendPopState.suggestContacts?.map { it.id }
                val lastRequest = RecommendPopState.lastRequest
                // The pop gets a copy because the shared list is cleared below; clearing it and
                // lastRequest makes the cache one-shot, so the next resume fetches anew.
                val list = ArrayList<SuggestContactBean>().apply {
                    addAll(RecommendPopState.suggestContacts.orEmpty())
                }
                RecommendPopState.lastRequest = ""
                RecommendPopState.suggestContacts?.clear()
                LogUtils.log("DialogHelper", "$recommendLogTag last request cached $lastRequest , $ids")
                instance.showRecommendPop(lastRequest, list, activity,
                        fragmentManager, fromStack, pageTag, ids, showRecommendDialog)
            } else {
                var timeUp = false
                if (UserManager.isLogin()) {
                    val app = App.getInstance()
                    // No config or no interval reads as -1, which keeps timeUp false and so skips
                    // the request; 0 makes the pop due on every resume.
                    val popInterval = ConfigManager.config?.popupsTimeInterval ?: -1
                    if (popInterval != -1) {
                        if (popInterval == 0) {
                            timeUp = true
                        } else {
                            DateTimeZone.getDefault()?.apply {
                                DateTimeZone.setDefault(this)
                                val lastSuggestShowTime = AppUtils.getLong(app, "key_pop_suggest_last_time", 0)
                                // Due once now falls outside [last shown, last shown + popInterval
                                // days): with interval 3 and last shown Monday 10:00 it is due
                                // from Thursday 10:00, and a stored 0 means never shown, so it is
                                // due at once.
                                timeUp = if (lastSuggestShowTime > 0) {
                                    val start = DateTime(lastSuggestShowTime)
                                    val end = start.plusDays(popInterval)
                                    val interval = Interval(start, end)
                                    interval.contains(DateTime.now(this)).not()
                                } else {
                                    true
                                }
                            } ?: run { timeUp = true }
                        }
                    }
                }
                if (timeUp && !instance.isPopShowing("contact_pop")) {
                    // Set before sending so that later resumes take the first branch until the
                    // flag is cleared again.
                    RecommendPopState.requesting = true
                    val callback = LocationSuggestCallback(activity,
                            showRecommendDialog, fragmentManager, fromStack, pageTag)
                    HttpClient.request(ApiUrls.locationSuggestUrl, LocationSuggestBean::class.java, callback)
                } else { //没登陆，或者时间未到 不显示，回调一下
                    LogUtils.log("DialogHelper", "$recommendLogTag no login Or no time up Or contact pop showing")
                    showRecommendDialog(null)
                }
            }
        }
    }

}
