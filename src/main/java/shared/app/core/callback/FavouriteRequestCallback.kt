/*
 * Typed answer to a favourite add or remove that also carries the list row and item id the request
 * was made for.
 */
package shared.app.core.callback

import com.mx.welvilor.module.ResultBean
import com.mx.welvilor.network.HttpClient

/**
 * The answer of a favourite add or remove; the toggle sets the list position and item id it
 * reports before the request goes out.
 */
abstract class FavouriteRequestCallback : HttpClient.HttpCallback<ResultBean> {
    var index: Int? = null
    var itemId: String? = null
}
