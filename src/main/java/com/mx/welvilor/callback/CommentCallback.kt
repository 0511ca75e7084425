/*
 * The comment input calls these with both the text and the UploadSpecificBean list that went with
 * it. This lets the opener keep or restore the two together.
 */
package com.mx.welvilor.callback

import com.mx.welvilor.module.CommentResponse
import com.mx.welvilor.module.UploadSpecificBean

/** What the comment input tells its opener: a sent comment or reply, or the draft left when it closed. */
interface CommentCallback {
    fun onCommentSucceed(response: CommentResponse?, specificList: ArrayList<UploadSpecificBean>?, content: String?)

    fun onReplySucceed(response: CommentResponse?, specificList: ArrayList<UploadSpecificBean>?, content: String?)

    fun onDismissed(content: String?, specificList: ArrayList<UploadSpecificBean>?)
}
