/*
 * Shows and hides a bottom-aligned hint view in response to ArBarHintViewModel states. A shown
 * state first syncs the bottom margin from the model's layout, then makes the view visible. When
 * the lazily computed flag allows it, shown and hidden states fade alpha over 250 ms. Otherwise
 * hiding sets the view GONE at once. The animator field holds the current fade so each new state
 * can cancel the previous one.
 */
package com.belrorix.lenses.camera.arbar.hint

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.belrorix.camerakit.internal.Animations
import com.belrorix.camerakit.internal.ArBarHintEndAction
import com.belrorix.camerakit.internal.ArBarHintHidden
import com.belrorix.camerakit.internal.ArBarHintLazyInitializer
import com.belrorix.camerakit.internal.ArBarHintShown
import com.belrorix.camerakit.internal.ArBarHintView
import com.belrorix.camerakit.internal.ArBarHintViewModel

class DefaultArBarHintView
    constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0), ArBarHintView {
        // Computed once on first use; its value, cast to Boolean, decides whether states fade or
        // switch at once.
        private val shouldAnimate = lazy(LazyThreadSafetyMode.NONE, ArBarHintLazyInitializer(this, 2))

        // The fade in flight, kept so the next state can cancel it.
        private var animator: ObjectAnimator? = null

        override fun accept(value: Any?) {
            val model = value as ArBarHintViewModel

            "accept, model=$model"

            when (model) {
                is ArBarHintShown -> {
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    // Comparing first means layoutParams is reassigned, and a new layout
                    // requested, only when the margin really changes.
                    if (lp.bottomMargin != model.layout.bottomMargin) {
                        lp.bottomMargin = model.layout.bottomMargin
                        layoutParams = lp
                    }

                    setVisibility(VISIBLE)

                    if (shouldAnimate.value as Boolean) {
                        alpha = 0f
                        // Listeners are dropped before cancelling the old fade so a pending hide
                        // end action cannot undo this show.
                        animator?.removeAllListeners()
                        animator?.cancel()
                        // Fades from 0 to 1 over 250 ms.
                        animator = Animations.fadeAlpha(this, 1f, 250L)
                            .apply {
                                start()
                            }
                    }
                }
                is ArBarHintHidden -> {
                    if (shouldAnimate.value as Boolean) {
                        // Restarts from full alpha, so a show fade stopped at 0.4 jumps to 1
                        // before fading out.
                        alpha = 1f
                        animator?.cancel()
                        animator = Animations.fadeAlpha(this, 0f, 250L)
                            .apply {
                                // Only the hide fade gets an end action, which the show branch
                                // strips before cancelling.
                                Animations.addEndListener(this, ArBarHintEndAction(this@DefaultArBarHintView, 0))
                                start()
                            }
                    } else {
                        // Without fades the view is removed from layout immediately.
                        setVisibility(GONE)
                    }
                }
            }
        }

        init {
            // Children sit at the bottom of the bar.
            gravity = Gravity.BOTTOM
        }
    }
