/*
 * Handles the answer to the recommend-pop suggestion request, clearing
 * RecommendPopState.requesting first on every path. A missing or empty list, a failure, or a
 * screen that can't show the pop ends in callback(null). Otherwise RecommendPopState.instance
 * shows the pop and passes the dialog to callback.
 */
package app.base.core.helper

import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.base.core.dialog.RecommendDialog
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.LocationSuggestBean
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.utils.ActivityUtils

/**
 * The suggestion request's answer: ends the in-flight state and shows the pop when users came, or
 * keeps them for the next resume when the pop can't be shown.
 */
class LocationSuggestCallback(val activity: Activity,
                              val callback: (RecommendDialog?) -> Unit,
                              val fragmentManager: FragmentManager,
                              val fromStack: FromStack,
                              val pageTag: String) : ApiCallback<LocationSuggestBean>() {
    override fun onSucceed(result: LocationSuggestBean?) {
        RecommendPopState.requesting = false
        val list = result?.itemList
        if (list.isNullOrEmpty()) {
            callback(null)
            return
        }
        // A pop that can't be shown now keeps the answer for the next resume.
        if (!ActivityUtils.isAlive(activity) || fragmentManager.isStateSaved) {
            RecommendPopState.suggestContacts = list
            // Keeps the answer's next value, or an empty string when it is null.
            RecommendPopState.lastRequest = result.next.orEmpty()
            callback(null)
            return
        }
        // result is non-null here because the list came from it. The ids passed are the
        // suggestions' ids in list order, and showRecommendPop checks the screen again before
        // showing.
        RecommendPopState.instance.showRecommendPop(result.next, list, activity, fragmentManager,
                fromStack, pageTag, list.map { it.id }, callback)
    }

    override fun onFailed(code: Int, message: String?) {
        RecommendPopState.requesting = false
        callback(null)
    }
}
