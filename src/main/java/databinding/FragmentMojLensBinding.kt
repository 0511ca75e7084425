/*
 * Binds the lens page, which has a SwipeRefreshLayout root, and builds sub-bindings for its header
 * and toolbar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import `in`.calvirio.sharechat.R

/** The view binding of the lens page (fragment_moj_lens), with its header and toolbar parts. */
class FragmentMojLensBinding private constructor(val root: SwipeRefreshLayout) {
    /**
     * The root is itself the refresh layout.
     */
    val swipeRefresh: SwipeRefreshLayout = root
    val appBar: AppBarLayout = root.findViewById(R.id.app_bar)
    val llCreateVideo: View = root.findViewById(R.id.ll_create_video)
    val tvUseLens: TextView = root.findViewById(R.id.tv_use_lens)
    /**
     * The header's views are looked up under the lens_header view, so its ids must be inside that
     * include.
     */
    val layoutHeader = LayoutMojLensHeaderBinding(root.findViewById(R.id.lens_header))
    /**
     * The toolbar's views are looked up under the lens_toolbar view.
     */
    val layoutToolbar = LayoutMojLensToolbarBinding(root.findViewById(R.id.lens_toolbar))

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentMojLensBinding(inflater.inflate(R.layout.fragment_moj_lens, parent, attachToParent) as SwipeRefreshLayout)
    }
}

/**
 * Finds the header's lens image, name, plays and favourite views under the header view.
 */
class LayoutMojLensHeaderBinding(val header: View) {
    val ivLens: ImageView = header.findViewById(R.id.iv_lens)
    val tvLensName: TextView = header.findViewById(R.id.tv_lens_name)
    val tvLensPlays: TextView = header.findViewById(R.id.tv_lens_plays)
    val tvLensFavourite: TextView = header.findViewById(R.id.tv_lens_favourite)
    val tvAddToFavourite: TextView = header.findViewById(R.id.tv_add_to_favourite)
}

/**
 * Finds the back, share, title and subtitle views under the toolbar view.
 */
class LayoutMojLensToolbarBinding(toolbar: View) {
    val ivBack: View = toolbar.findViewById(R.id.iv_back)
    val ivShare: View = toolbar.findViewById(R.id.iv_share)
    val tvToolbarTitle: TextView = toolbar.findViewById(R.id.tv_toolbar_title)
    val tvToolbarSubtitle: TextView = toolbar.findViewById(R.id.tv_toolbar_subtitle)
}
