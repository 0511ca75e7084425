/*
 * Finds the toolbar and drawer navigation of the drawer layout once, when the binding is created.
 */
package core.app.main.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.view.DrawerNavigationLayout
import com.next.innovation.takatak.R

/** The view binding of layout activity_draw_nav (written by hand: no binding generator runs). */
class ActivityDrawNavBinding private constructor(val root: View) {
    /**
     * Both ids must exist in activity_draw_nav with these types, or creation fails.
     */
    val toolBar: Toolbar = root.findViewById(R.id.tool_bar)
    val drawerNavigation: DrawerNavigationLayout = root.findViewById(R.id.drawer_navigation)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityDrawNavBinding(inflater.inflate(R.layout.activity_draw_nav, null, false))
    }
}
