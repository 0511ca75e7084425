/*
 * sharePost suspends on a single POST whose body map holds the user list and the post id, with no
 * typed response.
 */
package chat

import apiresult.apiCall
import javax.inject.Inject

/** Sends a post to chat users (POST v1/chat/share with the users and the post id). */
class ChatMessagesHelper @Inject constructor() {
    suspend fun sharePost(users: List<String>, postId: String?) =
        apiCall("v1/chat/share", mapOf("users" to users, "postId" to postId), Void::class.java, post = true)
}
