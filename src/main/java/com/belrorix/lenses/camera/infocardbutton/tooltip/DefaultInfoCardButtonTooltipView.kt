/*
 * Shows or hides a tooltip with an upward pointer, anchored to a child view and driven by the view
 * models passed to accept. onFinishInflate has to run first. It finds the anchor and the tooltip
 * container, sets the message from a string resource, attaches the tooltip to the anchor and
 * leaves it hidden. After that, a show model applies the placement's top margin to this view and
 * makes both views visible, and a hide model reverses this.
 */
package com.belrorix.lenses.camera.infocardbutton.tooltip

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.InfoCardButtonTooltipView
import com.belrorix.camerakit.internal.TooltipHide
import com.belrorix.camerakit.internal.TooltipOrientation
import com.belrorix.camerakit.internal.TooltipPointer
import com.belrorix.camerakit.internal.TooltipShow
import com.belrorix.camerakit.internal.TooltipViewModel
import com.belrorix.lenses.common.LensesTooltipView

public class DefaultInfoCardButtonTooltipView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0), InfoCardButtonTooltipView {

    private lateinit var anchorView: View

    private lateinit var tooltipContainerView: LensesTooltipView

    /**
     * The model must be a TooltipViewModel or the cast throws. A model that is neither a show nor
     * a hide changes nothing.
     */
    override fun accept(model: Any) {
        val action = model as TooltipViewModel
        "model = $action"
        when {
            action is TooltipShow -> {
                // This needs the parent to supply margin layout params; otherwise the cast throws.
                val params = layoutParams as ViewGroup.MarginLayoutParams
                val marginTop = action.placement.topMargin
                // The params are reassigned only when the margin differs, so repeated shows with
                // the same placement do not trigger another layout request.
                if (params.topMargin != marginTop) {
                    params.topMargin = marginTop
                    layoutParams = params
                }
                visibility = View.VISIBLE
                tooltipContainerView.show()
            }
            action is TooltipHide -> {
                tooltipContainerView.hide()
                visibility = View.GONE
            }
        }
    }

    /**
     * Both lateinit fields are set here, so a call to accept before inflation finishes would
     * throw.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        anchorView = findViewById(R.id.lenses_camera_info_card_button_tooltip_anchor_view)
        tooltipContainerView = (findViewById<View>(R.id.info_card_button_tooltip_container_view) as LensesTooltipView).apply {
            setMessage(
                resources.getString(R.string.lens_camera_onboarding_favorites_tooltip),
                TooltipOrientation.VERTICAL
            )
            pointer = TooltipPointer.POINTER_UP
            anchor = anchorView
            attachedToAnchor = true
            refresh()
            // The tooltip starts gone, and only a TooltipShow brings it back through show().
            visibility = View.GONE
        }
    }
}
