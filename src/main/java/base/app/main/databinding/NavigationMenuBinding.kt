/*
 * Finds the drawer menu's views once, when bind is called on the layout's root, and keeps them as
 * properties.
 */
package base.app.main.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.next.innovation.takatak.R

/** The view binding of layout navigation_menu (written by hand: no binding generator runs). */
class NavigationMenuBinding private constructor(val root: View) {
    /**
     * Each property is declared non-null, so bind throws when an id is missing from the root's
     * view tree.
     */
    val llCreatorCenter: View = root.findViewById(R.id.ll_creator_center)
    val ivCreatorRed: ImageView = root.findViewById(R.id.iv_creator_red)
    val tvCreator: TextView = root.findViewById(R.id.tv_creator)
    val analysisTv: TextView = root.findViewById(R.id.analysis_tv)
    val ivRed: ImageView = root.findViewById(R.id.iv_red)
    val walletLayout: View = root.findViewById(R.id.wallet_layout)
    val gameCenterTv: TextView = root.findViewById(R.id.game_center_tv)
    val downloadsTv: TextView = root.findViewById(R.id.downloads_tv)
    val whatsAppTv: TextView = root.findViewById(R.id.whats_app_tv)
    val settingsTv: TextView = root.findViewById(R.id.settings_tv)

    companion object {
        // JvmStatic lets Java call NavigationMenuBinding.bind(root), and the private constructor
        // leaves bind as the only way to get an instance.
        @JvmStatic
        fun bind(root: View) = NavigationMenuBinding(root)
    }
}
