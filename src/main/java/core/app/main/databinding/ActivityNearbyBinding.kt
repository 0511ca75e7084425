/*
 * Finds the fragment container and back button of the nearby layout when the binding is created.
 */
package core.app.main.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.next.innovation.takatak.R

/** The view binding of layout activity_nearby (written by hand: no binding generator runs). */
class ActivityNearbyBinding private constructor(val root: View) {
    /**
     * Both ids must exist with these view types, or creation fails.
     */
    val fragmentContainer: FrameLayout = root.findViewById(R.id.fragment_container)
    val backIv: ImageView = root.findViewById(R.id.back_iv)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityNearbyBinding(inflater.inflate(R.layout.activity_nearby, null, false))
    }
}
