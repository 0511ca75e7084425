/*
 * Shows or hides an upcoming-lens release-date label according to the view model it receives. It
 * starts hidden after inflation and finds its text child there; each later accept call either
 * fills the label from a string resource and shows the frame, or collapses it with GONE.
 */
package com.belrorix.lenses.camera.upcoming

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.UpcomingLensMessage
import com.belrorix.camerakit.internal.UpcomingMessageViewModel
import com.belrorix.camerakit.internal.ValueConsumer

class DefaultUpcomingMessageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0),
    ValueConsumer<UpcomingMessageViewModel> {

    private lateinit var releaseDateView: TextView

    /**
     * Shows the release date message for an upcoming lens, hides the view otherwise.
     */
    override fun accept(viewModel: UpcomingMessageViewModel) {
        if (viewModel is UpcomingLensMessage) {
            val releaseDateString = resources.getString(
                    R.string.camera_upcoming_lens_release_date,
                    null
            )

            releaseDateView.text = releaseDateString

            visibility = VISIBLE
        } else {
            visibility = GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Starts collapsed, so nothing shows until accept gets an UpcomingLensMessage; the lookup
        // below must run before any accept call, or the lateinit field throws.
        visibility = GONE

        releaseDateView = findViewById(R.id.lens_release_date_text_view)
    }
}
