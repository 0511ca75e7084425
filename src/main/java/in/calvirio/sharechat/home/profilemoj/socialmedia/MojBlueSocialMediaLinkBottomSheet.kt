/*
 * A bottom sheet whose only view is a Compose banner scaffold wrapping the social link content,
 * with backdrop taps sent to the sheet. When it attaches, its background becomes a transparent
 * colour. show adds the sheet in its own transaction and commits even if state has already been
 * saved. An IllegalStateException from that is reported instead of thrown. A sheet recreated from
 * saved state dismisses itself at once, so it never reappears after a restore.
 */
package `in`.calvirio.sharechat.home.profilemoj.socialmedia

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import crash.CrashReporter
import dagger.hilt.android.AndroidEntryPoint
import `in`.calvirio.sharechat.R
import scaffold.BannerScaffold

@AndroidEntryPoint
class MojBlueSocialMediaLinkBottomSheet : Hilt_MojBlueSocialMediaLinkBottomSheet() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        backgroundDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.transparent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored sheet is not shown again
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return requireContext().run {
            ComposeView(this).apply {
                setContent {
                    BannerScaffold(onBackdropTap = ::onBackdropTap, content = {
                        SocialLinkContent(this@MojBlueSocialMediaLinkBottomSheet)
                    })
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Checking the tag first stops a second show call from adding a duplicate sheet under
            // the same tag.
            if (manager.findFragmentByTag(tag) == null) {
                manager.beginTransaction().apply {
                    add(this@MojBlueSocialMediaLinkBottomSheet, tag)
                }.commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            CrashReporter.logException(this, e, false)
        }
    }

    companion object
}
