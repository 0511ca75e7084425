/*
 * Builds share text from the post id and a referrer tagged with the share medium, and hands it to
 * the system chooser. ShareOptionListener is the callback for share-sheet choices.
 */
package share

import android.app.Activity
import android.content.Intent
import javax.inject.Inject
import landing.LandingExperience
import moj.core.base.ReferrerInfo
import sharemedium.ShareMedium
import sharemodel.ShareEntity
import sharemodel.ShareOption

/** Shares a post's link through the system share sheet. */
class MojShareUtil @Inject constructor() {
    fun shareContent(activity: Activity, id: String, medium: ShareMedium, referrerInfo: ReferrerInfo, landingExperience: LandingExperience) {
        // With id "abc", referrer "home" and medium "whatsapp", the text is
        // "abc?referrer=home_whatsapp"; an empty medium name leaves the referrer bare.
        val text = "$id?referrer=${referrerInfo.buildReferrer(medium.mediumName)}"
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }
}

/** A page that takes the share sheet's choices. */
interface ShareOptionListener {
    fun onOptionClick(entity: ShareEntity, option: ShareOption, postId: String?, users: List<String>, landingExperience: LandingExperience)
}
