/*
 * Works like the typed favourite callback but takes its answer untyped; index and itemId name the
 * row and item that were requested.
 */
package shared.app.core.listener

import com.mx.welvilor.network.HttpClient

/** A favourite add or remove's answer taken untyped (the sound page casts it to ResultBean). */
abstract class FavouriteRequestCallback : HttpClient.HttpCallback<Any> {
    var index: Int? = null
    var itemId: String? = null
}
