/*
 * Handles a follow request's reply. A JSON reply with status 1 posts a PublisherEvent carrying the
 * constructor string. A null reply, any other status, or a failure shows the failed toast.
 */
package com.mx.welvilor.activity

import com.mx.welvilor.event.PublisherEvent
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.utils.ToastUtils
import com.next.innovation.takatak.R
import org.json.JSONObject

class FollowCallback(private val value: String) : ApiCallback<JSONObject>() {

    override fun onSucceed(value: JSONObject?) {
        if (value != null && value.optInt("status") == 1) {
            PublisherEvent(this.value).post()
        } else {
            ToastUtils.show(R.string.failed)
        }
    }

    override fun onFailed(errorCode: Int, errorMsg: String?) {
        ToastUtils.show(R.string.failed)
    }
}
