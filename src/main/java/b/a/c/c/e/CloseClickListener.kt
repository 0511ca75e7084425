/*
 * Sends the close tap to onBackPressed rather than finish, so the activity's back handling applies
 * to the button and to the back key alike.
 */
package b.a.c.c.e

import android.view.View
import com.mx.quavefen.shortv.faceswap.FaceSwapProcessActivity

/** The face swap screen's close button leaves as back does: through the quit dialog. */
class CloseClickListener(private val activity: FaceSwapProcessActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
