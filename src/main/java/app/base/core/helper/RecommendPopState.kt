package app.base.core.helper

import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.base.core.dialog.RecommendDialog
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.model.SuggestContactBean
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils

/**
 * The "recommend users" pop's shared state: whether a request is in flight, the suggestions a
 * request left for the next resume, and which pops are showing.
 */
class RecommendPopState {
    private val showing = HashSet<String>()

    fun isPopShowing(tag: String): Boolean = tag in showing

    /** Shows [list] in a RecommendDialog under the tag "recommend_pop" and stores the show time. */
    fun showRecommendPop(lastRequest: String?, list: List<SuggestContactBean>, activity: Activity,
                         fragmentManager: FragmentManager, fromStack: FromStack, pageTag: String,
                         ids: List<Any?>?, callback: (RecommendDialog?) -> Unit) {
        if (list.isEmpty() || !ActivityUtils.isAlive(activity) || fragmentManager.isStateSaved) {
            callback(null)
            return
        }
        val dialog = RecommendDialog()
        dialog.host = fragmentManager
        dialog.contacts = list
        dialog.onDismissed = { showing.remove(TAG) }
        showing.add(TAG)
        dialog.show(fragmentManager, TAG)
        AppUtils.putLong(activity, "key_pop_suggest_last_time", System.currentTimeMillis())
        callback(dialog)
    }

    /** A pop the system rebuilt: showing until it is dismissed. */
    fun restored(dialog: RecommendDialog) {
        dialog.onDismissed = { showing.remove(TAG) }
        showing.add(TAG)
    }

    companion object {
        const val TAG = "recommend_pop"

        @JvmField
        var requesting = false

        @JvmField
        var suggestContacts: MutableList<SuggestContactBean>? = null

        @JvmField
        var lastRequest: String = ""

        @JvmStatic
        val instance = RecommendPopState()
    }
}
