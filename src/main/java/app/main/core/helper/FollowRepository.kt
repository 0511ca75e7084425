/*
 * A thin wrapper that fetches one page of a contact list over HttpClient.
 */
package app.main.core.helper

import app.base.core.common.HashTagResponseCallback
import com.mx.welvilor.model.FollowListBean
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient

/** Pages of the user's contacts: [type] "recent_more" (recent chats), "friend" or "following". */
object FollowRepository {
    /** GETs `ApiUrls.contactListUrl(type)` `{next, size}`; the answer is a FollowListBean. */
    @JvmStatic
    fun request(type: String, next: String, size: Int, callback: HashTagResponseCallback) {
        // next is the paging cursor and size is the page length, both sent as query parameters;
        // the parsed FollowListBean goes straight to the callback.
        HttpClient.get(ApiUrls.contactListUrl(type), mapOf("next" to next, "size" to size), FollowListBean::class.java, callback)
    }
}
