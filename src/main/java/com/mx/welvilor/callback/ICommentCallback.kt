/*
 * Adapts the three-argument CommentCallback for code that only handles text. The default overrides
 * drop the UploadSpecificBean list and forward the response and content to the shorter methods. An
 * implementer therefore overrides those shorter methods instead.
 */
package com.mx.welvilor.callback

import com.mx.welvilor.module.CommentResponse
import com.mx.welvilor.module.UploadSpecificBean
import com.tencent.qcloud.ugckit.utils.IResponseListener

/** The comment list's side of the comment input: sent texts, the left draft and the count it reports. */
interface ICommentCallback : CommentCallback {
    var commentCountListener: IResponseListener<Int>?

    fun onCommentCanceled(content: String?)

    fun onCommentSucceed(response: CommentResponse?, msg: String?)

    fun onReplyCommentSucceed(response: CommentResponse?, msg: String?)

    fun setCommendCountListener(listener: IResponseListener<Int>)

    /**
     * A sent comment and a sent reply go to separate handlers, and both ignore the list.
     */
    override fun onCommentSucceed(response: CommentResponse?, specificList: ArrayList<UploadSpecificBean>?, content: String?) =
        onCommentSucceed(response, content)

    override fun onReplySucceed(response: CommentResponse?, specificList: ArrayList<UploadSpecificBean>?, content: String?) =
        onReplyCommentSucceed(response, content)

    /**
     * Closing the input without sending counts as a cancel, and only the draft text is kept.
     */
    override fun onDismissed(content: String?, specificList: ArrayList<UploadSpecificBean>?) = onCommentCanceled(content)
}
