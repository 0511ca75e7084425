/*
 * Sends one videoUploaded analytics event with the user, the save flag, the draft id and the
 * edited flag.
 */
package media.editor.app.draft.report

import com.mx.welvilor.n.AnalyticsEvent

/** Reports a posted video's upload. */
object UploadReporter {
    @JvmStatic
    fun report(userId: String?, token: String?, saveVideo: Boolean, draftId: String?, isEdited: Boolean) {
        AnalyticsEvent.create("videoUploaded").put("userID", userId).put("saveVideo", saveVideo).put("draftID", draftId)
            .put("edited", isEdited).send()
    }
}
