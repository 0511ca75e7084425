/*
 * Shows the social-media link layout inside Compose through AndroidView; the layout is inflated
 * once, when the view is created.
 */
package `in`.calvirio.sharechat.home.profilemoj.socialmedia

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.next.innovation.takatak.R

/** The sheet's prompt to link a social-media profile; its button closes the sheet. */
@Composable
fun SocialLinkContent(sheet: MojBlueSocialMediaLinkBottomSheet) {
    AndroidView({ context ->
        LayoutInflater.from(context).inflate(R.layout.moj_social_media_link, FrameLayout(context), false).apply {
            // dismissAllowingStateLoss lets the button close the sheet even after its host has
            // saved state.
            findViewById<View>(R.id.social_link_ok).setOnClickListener { sheet.dismissAllowingStateLoss() }
        }
    })
}
