/*
 * Both answers first check that the screen is still alive, so an answer arriving after it closed
 * does nothing. A success clears the local pin flag before asking for viewPrivacy 2, and every
 * failure ends in onFailed, which drops the loading dialog and shows one generic message.
 */
package com.app.main.ui

import com.mx.welvilor.activity.VideoPermissionActivity
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.next.innovation.takatak.R
import org.json.JSONObject

/**
 * The unpin asked for before a pinned video goes private: once the server has unpinned it
 * (`status` 0), the video is made private; otherwise the change stops with a message.
 */
class PinStatusCallback(private val activity: VideoPermissionActivity) : ApiCallback<JSONObject?>() {
    override fun onSucceed(result: JSONObject?) {
        if (!ActivityUtils.isActivityAlive(activity)) return
        // optInt defaults to -1, so a body without a status counts as a failure, as does any
        // status other than 0.
        if (result == null || result.optInt("status", -1) != 0) {
            onFailed(0, result?.optString("error_msg"))
            return
        }
        activity.feedItem?.pin = 0
        activity.updatePermission(hashMapOf("viewPrivacy" to 2))
    }

    override fun onFailed(code: Int, message: String?) {
        if (!ActivityUtils.isActivityAlive(activity)) return
        activity.loadingDialog?.dismiss()
        AppUtils.showToast(R.string.failed)
    }
}
