/*
 * Drives a frame that holds a lens icon and a line of attribution text, reacting to
 * info-card-button models with alpha animations. A lens-selected model, or an attributed model
 * with no name, author or attribution, fades the frame in and the text out. An attributed model
 * with any of those fades the frame in and the text in, then fades the text out after a delay
 * unless the attribution is persistent. A hidden model fades the whole frame out and leaves it
 * gone. Every handled model first cancels both animator fields, so the new animations replace the
 * old ones, and the child views must be looked up in onFinishInflate before any model arrives.
 */
package com.belrorix.lenses.camera.infocardbutton

import html.HtmlParser

import events.ViewEventSource

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.AttributedFeature
import com.belrorix.camerakit.internal.AttributedFeatureAware
import com.belrorix.camerakit.internal.AttributedLensModel
import com.belrorix.camerakit.internal.ButtonInsets
import com.belrorix.camerakit.internal.EventStream
import com.belrorix.camerakit.internal.HiddenModel
import com.belrorix.camerakit.internal.InfoCardButtonModel
import com.belrorix.camerakit.internal.LensSelectedModel
import com.belrorix.camerakit.internal.ModelView
import com.belrorix.camerakit.internal.NotSupportedException
import com.belrorix.camerakit.internal.ViewExtensions
import com.belrorix.framework.util.Either
import com.belrorix.imageloading.view.SnapImageView

class DefaultInfoCardButtonView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0), ModelView<InfoCardButtonModel>, AttributedFeatureAware {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * The shared stream is built once at construction, and every events() call returns that same
     * instance.
     */
    private val events = EventStream.create(ViewEventSource(this)).share()

    private var attributedFeature: AttributedFeature? = null

    private var fadeAnimator: ObjectAnimator? = null
    /**
     * fadeAnimator animates this frame's alpha, while sequenceAnimator animates only
     * attributionView; it is typed as Animator because it holds either one ObjectAnimator or an
     * AnimatorSet.
     */
    private var sequenceAnimator: Animator? = null

    private lateinit var iconView: SnapImageView
    /**
     * Both views are lateinit, so reaching any accept path before onFinishInflate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var attributionView: TextView

    override fun setFeature(attributedFeature: AttributedFeature) {
        this.attributedFeature = attributedFeature
    }

    override fun events() = events

    override fun accept(model: InfoCardButtonModel) {
        when (model) {
            is LensSelectedModel -> onLensSelected(model.icon, model.insets)
            is AttributedLensModel -> {
                val lensName = model.lensName
                val lensAuthor = model.lensAuthor
                // Any one of the three values is enough to take the attribution path; for example,
                // a null name with an author set and no attribution still shows text.
                if (lensName != null || lensAuthor != null || model.attribution != null) {
                    fadeAnimator?.cancel()
                    sequenceAnimator?.cancel()

                    // Position
                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // The layout is only requested when the top inset actually changes, as in
                        // the lens-selected path.
                        if (topMargin != model.insets.top) {
                            topMargin = model.insets.top
                            layoutParams = this
                        }
                    }

                    bindAttribution(model.icon)

                    // An explicit attribution always wins; otherwise, for example, name "Foo" with
                    // a null author uses the without-creator string with "Foo" only. The first
                    // branch also covers a non-null author check failing first, so the
                    // lens-name-only case never reaches the second branch.
                    val msg = model.attribution ?: when { // The text shown depends on which names are available
                        lensAuthor == null -> resources
                            .getString(
                                R.string.camera_info_card_button_attribution_without_creator,
                                lensName
                            )
                        lensName == null -> resources
                            .getString(R.string.camera_info_card_button_attribution_without_lens_name, lensAuthor)
                        else -> resources
                            .getString(R.string.camera_info_card_button_attribution, lensName, lensAuthor)
                    }

                    // 63 is the compact HTML mode
                    val attributionText = HtmlParser.fromHtml(msg, 63)

                    fadeAnimator = ViewExtensions.alphaAnimator(
                        this,
                        1.0f,
                        100L
                    ).apply {
                        ViewExtensions.doOnStart(this) {
                            isVisible = true
                        }
                    }

                    // Persistent attribution fades in and stays until a later model cancels or
                    // replaces it.
                    sequenceAnimator = if (model.persistentAttribution) {
                        ViewExtensions.alphaAnimator(
                            attributionView,
                            1.0f,
                            100L
                        ).apply {
                            ViewExtensions.doOnStart(this) {
                                attributionView.text = attributionText
                            }
                        }
                    } else {
                        // One-shot fade-out of attribution text notification after short delay
                        AnimatorSet().apply {
                            playSequentially(
                                ViewExtensions.alphaAnimator(
                                    attributionView,
                                    1.0f,
                                    100L
                                ).apply {
                                    ViewExtensions.doOnStart(this) {
                                        attributionView.text = attributionText
                                    }
                                },
                                ViewExtensions.alphaAnimator(
                                    attributionView,
                                    0.0f,
                                    100L
                                ).apply {
                                    ViewExtensions.doOnEnd(this) {
                                        attributionView.text = null
                                    }
                                    // The delay applies only to the second animator in the
                                    // sequence, so the text fades in over 100 ms, holds for 3500
                                    // ms, then fades out over 100 ms and is cleared on end.
                                    startDelay = 3500
                                }
                            )
                        }
                    }

                    // The frame and text animators run in parallel rather than one after the
                    // other.
                    fadeAnimator?.start()
                    sequenceAnimator?.start()
                } else {
                    onLensSelected(model.icon, model.insets)
                }
            }
            is HiddenModel -> {
                fadeAnimator?.cancel()
                sequenceAnimator?.cancel()

                // Hide the button and attribution text both
                fadeAnimator = ViewExtensions.alphaAnimator(
                    this,
                    0.0f,
                    100L
                ).apply {
                    ViewExtensions.doOnEnd(this) {
                        isGone = true
                    }
                }

                // Setting this to null makes the start call below do nothing, so the text animator
                // cancelled above cannot be restarted; hiding the frame hides the text with it.
                sequenceAnimator = null
                fadeAnimator?.start()
                sequenceAnimator?.start()
            }
            else -> Unit
        }
    }

    /**
     * The child lookups here depend on the inflated layout containing both ids, and they must
     * complete before accept uses the views.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        iconView = findViewById(R.id.lenses_info_button_icon)
        attributionView = findViewById(R.id.lenses_info_button_attribution)
    }

    fun bindAttribution(either: Either) {
        throw NotSupportedException()
    }

    /**
     * Shared by lens-selected models and by attributed models that carry nothing to show. It moves
     * the frame to the top inset, fades the frame in, and fades the text out, clearing it on end
     * so no earlier attribution lingers.
     */
    private fun onLensSelected(either: Either, display: ButtonInsets) {
        fadeAnimator?.cancel()
        sequenceAnimator?.cancel()

        // Position
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            if (topMargin != display.top) {
                topMargin = display.top
                layoutParams = this
            }
        }

        bindAttribution(either)

        fadeAnimator = this.let {
            ViewExtensions.alphaAnimator(
                it,
                1.0f,
                100L
            ).apply {
                ViewExtensions.doOnStart(this) {
                    isVisible = true
                }
            }
        }

        // Fade out the attribution text
        sequenceAnimator = ViewExtensions.alphaAnimator(
            attributionView,
            0.0f,
            100L
        ).apply {
            ViewExtensions.doOnEnd(this) {
                attributionView.text = null
            }
        }

        fadeAnimator?.start()
        sequenceAnimator?.start()
    }
}
