/*
 * Shows a close or back button driven by CloseButtonViewModel states and styled by
 * CloseButtonConfiguration. Showing fades alpha to 1 over 300 ms; hiding either fades to 0 over
 * 200 ms or hides at once, depending on the model's animated flag. After inflation the button
 * starts hidden, with alpha 0, so the first shown state fades in from nothing. Click events are
 * turned into a shared stream when the view is constructed.
 */
package com.belrorix.lenses.camera.closebutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import closeactions.ClickEventMapper
import closeactions.HideEndAction
import closeactions.ShowStartAction
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.CloseButtonBackStyle
import com.belrorix.camerakit.internal.CloseButtonCarouselStyle
import com.belrorix.camerakit.internal.CloseButtonConfigurable
import com.belrorix.camerakit.internal.CloseButtonConfiguration
import com.belrorix.camerakit.internal.CloseButtonHidden
import com.belrorix.camerakit.internal.CloseButtonShown
import com.belrorix.camerakit.internal.CloseButtonView
import com.belrorix.camerakit.internal.CloseButtonViewModel
import com.belrorix.camerakit.internal.DrawableTinter
import com.belrorix.camerakit.internal.ViewStreams

class DefaultCloseButtonView
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : AppCompatImageView(context, attrs, 0), CloseButtonView, CloseButtonConfigurable {
        // Built once at construction; each click is mapped with DEFAULT_STATE and the result is
        // shared.
        private val bindings = ViewStreams.of(this)
            .map(ClickEventMapper(DEFAULT_STATE))
            .share()

        override fun accept(value: Any?) {
            val event = value as CloseButtonViewModel

            event.toString()

            if (event is CloseButtonShown) {
                // The start action runs before the 300 ms fade to full alpha, which is drawn on a
                // hardware layer.
                animate()
                    .withStartAction(ShowStartAction(this, 0))
                    .setDuration(300L)
                    .withLayer()
                    .alpha(1f)
                    .start()
            } else if (event is CloseButtonHidden) {
                // The model's animated flag is passed as the hidden argument: true fades out,
                // false hides immediately.
                setHidden(event.animated)
            }
        }

        override fun applyConfiguration(value: Any?) {
            val model = value as CloseButtonConfiguration

            model.toString()

            when (model) {
                is CloseButtonCarouselStyle -> {
                    setImageResource(R.drawable.svg_lens_camera_carousel_close_button)
                    setBackground(null)
                    // Only the carousel style is tinted, and it has no background.
                    DrawableTinter.applyTint(drawable, model.tint)
                }
                is CloseButtonBackStyle -> {
                    setImageResource(R.drawable.svg_big_arrow_left_white)
                    // The back style picks its background from the theme flag and applies no tint.
                    setBackgroundResource(
                        if (model.darkTheme) {
                            R.drawable.lenses_favorite_badge_dark_bg
                        } else {
                            R.drawable.lenses_favorite_badge_bright_bg
                        })
                }
            }
        }

        override fun onFinishInflate() {
            super.onFinishInflate()
            // Starts hidden instantly, GONE with alpha 0.
            setHidden(false)
        }

        private fun setHidden(hidden: Boolean) =
            if (hidden) {
                // Fades to 0 over 200 ms, then runs the end action.
                animate()
                    .setDuration(200L)
                    .alpha(0f)
                    .withEndAction(HideEndAction(this))
                    .start()
            } else {
                // Stops any running fade first so it cannot keep changing alpha after the instant
                // hide.
                animate().cancel()
                setVisibility(GONE)
                setAlpha(0f)
            }

        companion object {
            private const val DEFAULT_STATE = 0
        }
    }
