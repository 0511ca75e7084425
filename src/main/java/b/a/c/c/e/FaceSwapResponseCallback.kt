/*
 * Passes each poll answer to the activity's static state handling, but only while the activity is
 * alive.
 */
package b.a.c.c.e

import com.mx.quavefen.shortv.faceswap.FaceSwapProcessActivity
import com.mx.welvilor.model.FaceSwapResponse
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils

/** A face swap poll's answer goes on to the state handling; a failed poll shows the generic error. */
class FaceSwapResponseCallback(private val activity: FaceSwapProcessActivity) : HttpClient.HttpCallback<FaceSwapResponse> {
    override fun onSucceed(result: FaceSwapResponse?) {
        // A successful call with a null body is dropped without showing an error.
        if (ActivityUtils.isAlive(activity) && result != null) FaceSwapProcessActivity.handleResponse(activity, result)
    }

    override fun onFailed(code: Int, message: String?) {
        // Every failure shows the same generic error with a null message, whatever the code.
        if (ActivityUtils.isAlive(activity)) activity.showError(null)
    }
}
