/*
 * A LinearLayout that turns image-picker models into screen states. Placeholder and item models go
 * to a lazily built ImagePickerAnimatorHolder. The hidden model instead runs a 133 ms
 * shrink-and-fade on the holder's container, then sets it GONE. One lazily made presenter and two
 * relays are shared by every items content, and the hidden flag records the last requested state.
 */
package com.belrorix.lenses.mediapicker

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.belrorix.camerakit.internal.AnimationRequest
import com.belrorix.camerakit.internal.AnimatorCallbacks
import com.belrorix.camerakit.internal.AttributedFeature
import com.belrorix.camerakit.internal.AttributedFeatureAware
import com.belrorix.camerakit.internal.EventRelay
import com.belrorix.camerakit.internal.ImagePickerAnimatorHolder
import com.belrorix.camerakit.internal.ImagePickerDefaults
import com.belrorix.camerakit.internal.ImagePickerHiddenModel
import com.belrorix.camerakit.internal.ImagePickerItemsContent
import com.belrorix.camerakit.internal.ImagePickerItemsModel
import com.belrorix.camerakit.internal.ImagePickerModel
import com.belrorix.camerakit.internal.ImagePickerPlaceholder
import com.belrorix.camerakit.internal.ImagePickerPlaceholderModel
import com.belrorix.camerakit.internal.ImagePickerPresenter
import com.belrorix.camerakit.internal.ImagePickerView

class DefaultImagePickerView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs),
    ImagePickerView,
    AttributedFeatureAware {

    /**
     * Both relays live as long as the view, so every ImagePickerItemsContent built in accept gets
     * these same instances.
     */
    val loadingRelay = EventRelay()
    val eventsRelay = EventRelay()

    /**
     * Built on first use, so no holder exists until accept first runs.
     */
    val animatorHolder: Lazy<ImagePickerAnimatorHolder> = lazy {
        ImagePickerAnimatorHolder(this)
    }

    /**
     * One presenter serves every items content and setAttributedFeature; whichever comes first
     * creates it.
     */
    val presenter = lazy { ImagePickerPresenter() }

    init {
        // Reads the shared defaults instance; the value itself is not used here.
        val defaults = ImagePickerDefaults.INSTANCE
    }

    val pickerLazy = lazy { ImagePickerPlaceholder(this) }

    var hidden = true

    override fun accept(model: ImagePickerModel) {
        when (model) {
            is ImagePickerPlaceholderModel -> {
                // Shows the default placeholder; hidden is left as it was.
                animatorHolder.value.show(ImagePickerPlaceholder.DEFAULT) { model }
            }
            is ImagePickerItemsModel -> {
                val content = ImagePickerItemsContent(presenter.value, eventsRelay, loadingRelay)
                animatorHolder.value.show(content) {
                    // This is cleared inside the lambda given to show, so the flag changes when
                    // the holder runs that lambda, not when accept is entered.
                    hidden = false
                    model
                }
            }
            is ImagePickerHiddenModel -> {
                // Set at once, before the exit animation plays.
                hidden = true

                with(animatorHolder.value) {
                    val view = container
                    // The pivot is the bottom centre, so the view shrinks toward its bottom edge;
                    // a 200 by 80 view pivots at (100, 80).
                    view.setPivotX(view.getWidth() / 2f)
                    view.setPivotY(view.getHeight().toFloat())

                    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.5f).apply {
                        duration = 133L
                        accelerateDecelerate.apply(this::setInterpolator)
                    }

                    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f).apply {
                        duration = 133L
                        accelerateDecelerate.apply(this::setInterpolator)
                    }

                    val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                        duration = 133L
                        accelerateDecelerate.apply(this::setInterpolator)
                    }

                    // The three animators run together for 133 ms; when they end, the container
                    // becomes GONE and keeps scale 0.5 and alpha 0.
                    AnimatorSet().apply {
                        playTogether(scaleX, scaleY, alpha)
                        AnimatorCallbacks.doOnEnd(this) { container.visibility = View.GONE }
                    }.let {
                        this.playAnimation(AnimationRequest(it))
                    }
                }
            }
        }
    }

    override fun setAttributedFeature(attributedFeature: AttributedFeature) {
        presenter.value.attributedFeature = attributedFeature
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
