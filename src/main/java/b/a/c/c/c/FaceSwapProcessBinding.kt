/*
 * Inflates face_swap_process with no parent and looks up its three views once, at construction.
 */
package b.a.c.c.c

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.next.innovation.takatak.R

/** The view binding of layout face_swap_process (written by hand: no binding generator runs). */
class FaceSwapProcessBinding private constructor(val root: View) {
    /**
     * Each id must be in the layout: a missing one makes construction throw, since these
     * properties are non-null.
     */
    val templateImage: ImageView = root.findViewById(R.id.template_image)
    val closeButton: ImageView = root.findViewById(R.id.close_button)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            FaceSwapProcessBinding(inflater.inflate(R.layout.face_swap_process, null, false))
    }
}
