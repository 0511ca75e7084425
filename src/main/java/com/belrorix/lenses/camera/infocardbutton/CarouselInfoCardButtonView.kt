/*
 * Shows or hides an image button that sits above a carousel, fading its alpha in response to
 * info-card-button models. On each handled model, the animator kept in currentAnimator is
 * cancelled before a new one is built and started, so a hide that arrives during a fade-in stops
 * it. Models of any other kind are ignored.
 */
package com.belrorix.lenses.camera.infocardbutton

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.animation.ObjectAnimator

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.CarouselShownModel
import com.belrorix.camerakit.internal.HiddenModel
import com.belrorix.camerakit.internal.InfoCardButtonModel
import com.belrorix.camerakit.internal.ModelView
import com.belrorix.camerakit.internal.ViewExtensions

class CarouselInfoCardButtonView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs, 0), ModelView<InfoCardButtonModel> {

    /**
     * Lazy, so the click stream is only built on the first events() call, and every later call
     * returns that same instance.
     */
    private val events by lazy { ViewExtensions.clicks(this) }
    private var currentAnimator: ObjectAnimator? = null

    private val bottomMarginOffset = resources.getDimensionPixelOffset(
        R.dimen.lens_camera_mini_carousel_info_button_bottom_margin
    )

    override fun events() = events

    override fun accept(model: InfoCardButtonModel) {
        when (model) {
            is CarouselShownModel -> {
                currentAnimator?.cancel()

                // Position - Needs to be displayed right above the carousel
                val totalOffset = model.insets().bottom + bottomMarginOffset

                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Assigning layoutParams asks for a new layout, so it is skipped when the
                    // margin already matches; for example, a bottom inset of 48 plus an offset of
                    // 16 gives 64, and a repeated model that again gives 64 changes nothing.
                    if (bottomMargin != totalOffset) {
                        bottomMargin = totalOffset
                        layoutParams = this
                    }
                }

                // Visibility - Fade in
                this@CarouselInfoCardButtonView.also {
                    currentAnimator = ViewExtensions.alphaAnimator(
                        it,
                        1.0f,
                        100L
                    ).apply {
                        ViewExtensions.doOnStart(this) {
                            // The view is made visible only when the fade starts, so a view left
                            // gone by an earlier hide reappears as its alpha begins to rise.
                            isVisible = true
                        }
                    }
                }.currentAnimator?.start()
            }
            is HiddenModel -> {
                currentAnimator?.cancel()

                // Visibility - Hide at once and keep gone when finished
                this@CarouselInfoCardButtonView.also {
                    // A zero duration drops alpha to 0 at once, and the view is set gone in the
                    // end callback, after alpha has reached 0.
                    currentAnimator = ViewExtensions.alphaAnimator(
                        it,
                        0.0f,
                        0L
                    ).apply {
                        ViewExtensions.doOnEnd(this) {
                            isGone = true
                        }
                    }
                }.currentAnimator?.start()
            }
            else -> Unit
        }
    }
}
