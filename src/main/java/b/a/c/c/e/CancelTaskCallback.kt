/*
 * Ignores both outcomes of the cancel request; success and failure alike do nothing.
 */
package b.a.c.c.e

import com.mx.welvilor.network.HttpClient

/** The face swap cancel request's answer, which nothing waits for. */
class CancelTaskCallback : HttpClient.HttpCallback<Void> {
    override fun onSucceed(result: Void?) {}

    override fun onFailed(code: Int, message: String?) {}
}
