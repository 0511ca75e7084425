/*
 * A text view used as a loading overlay. accept shows or hides it based on the model, and
 * configure can repaint its background from a colour resource.
 */
package com.belrorix.lenses.loadingoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.belrorix.camerakit.internal.Configurable
import com.belrorix.camerakit.internal.LoadingOverlayConfiguration
import com.belrorix.camerakit.internal.LoadingOverlayHidden
import com.belrorix.camerakit.internal.LoadingOverlayModel
import com.belrorix.camerakit.internal.LoadingOverlayView
import com.belrorix.camerakit.internal.LoadingOverlayVisible

class DefaultLoadingOverlayView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0),
    LoadingOverlayView, Configurable<LoadingOverlayConfiguration> {
    override fun accept(model: LoadingOverlayModel) {
        // The when covers both models, and the hidden case uses GONE, so the overlay also gives up
        // its layout space.
        val visibility = when(model) {
            LoadingOverlayHidden -> {
                View.GONE
            }
            LoadingOverlayVisible -> {
                View.VISIBLE
            }
        }
        setVisibility(visibility)
    }

    override fun configure(configuration: LoadingOverlayConfiguration) {
        // A null resource leaves the current background unchanged; otherwise the value becomes an
        // Int resource id and is resolved against this view's context.
        configuration.backgroundColorRes?.let {
            setBackgroundColor(ContextCompat.getColor(getContext(), it.toInt()))
        }
    }
}
