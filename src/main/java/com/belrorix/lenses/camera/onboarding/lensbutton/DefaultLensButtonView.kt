/*
 * Displays a lens button: an icon plus a badge, with its size and margins set in pixels. The init
 * block reads those pixel values from XML attributes, and configure can later override them from
 * resource ids. onFinishInflate finds the icon and badge and hides the badge at once, so it must
 * run before configure or accept touch either view. The fields keep the current pixel values, so
 * configure rewrites layout params only when a value actually changes. accept toggles visibility,
 * reapplies the stored size and bottom margin, picks the icon and animates the badge in or out.
 */
package com.belrorix.lenses.camera.onboarding.lensbutton

import animationend.BadgeEndAction
import animationstart.BadgeStartAction
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.AttributedFeature
import com.belrorix.camerakit.internal.AttributedFeatureListener
import com.belrorix.camerakit.internal.ConfigurableView
import com.belrorix.camerakit.internal.Interpolators
import com.belrorix.camerakit.internal.LazyValues
import com.belrorix.camerakit.internal.LensButtonConfiguration
import com.belrorix.camerakit.internal.LensButtonDefaultIcon
import com.belrorix.camerakit.internal.LensButtonHidden
import com.belrorix.camerakit.internal.LensButtonInit
import com.belrorix.camerakit.internal.LensButtonResIcon
import com.belrorix.camerakit.internal.LensButtonShown
import com.belrorix.camerakit.internal.LensButtonView
import com.belrorix.camerakit.internal.LensButtonViewModel
import com.belrorix.camerakit.internal.marginParams
import com.belrorix.imageloading.view.SnapImageView

public class DefaultLensButtonView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, DEFAULT_INT), ConfigurableView, LensButtonView, AttributedFeatureListener {

    companion object {
        const val DEFAULT_INT = 0
    }

    private val lazyDelegate = LazyValues.create(LensButtonInit(this, 3))

    private lateinit var icon: SnapImageView

    private lateinit var badge: View

    /**
     * This is the icon for LensButtonDefaultIcon; the buttonIcon attribute can replace it.
     */
    private var defaultIconResId = R.drawable.svg_lens_button

    /**
     * The side length of the square badge, in pixels; onFinishInflate seeds it from the badge and
     * configure can change it.
     */
    private var badgeWidth = 0

    /**
     * The badge margin, applied on all four sides.
     */
    private var badgeMargin = 0

    /**
     * Applied by configure and again on every LensButtonShown.
     */
    private var notAnimatedBottomMargin = 0

    /**
     * The width and height of the square button in pixels; it stays 0 unless an attribute or
     * configure sets it.
     */
    private var lensButtonSize = 0

    /**
     * Used as the left margin, but only when configure rewrites the layout params.
     */
    private var leftMarginOffset = 0

    init {
        // Without attrs, every pixel field stays 0 and the default icon stays svg_lens_button.
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.DefaultLensButtonView
            ).run {
                try {
                    // getDimensionPixelOffset truncates, while the getDimensionPixelSize calls
                    // below round and make any nonzero size at least 1 px.
                    notAnimatedBottomMargin =
                        getDimensionPixelOffset(
                            R.styleable.DefaultLensButtonView_notAnimatedBottomMargin,
                            DEFAULT_INT
                        )
                    defaultIconResId = getResourceId(
                        R.styleable.DefaultLensButtonView_buttonIcon,
                        defaultIconResId
                    )
                    lensButtonSize = getDimensionPixelSize(
                        R.styleable.DefaultLensButtonView_lensButtonSize,
                        DEFAULT_INT
                    )
                    leftMarginOffset = getDimensionPixelSize(
                        R.styleable.DefaultLensButtonView_leftMarginOffset,
                        DEFAULT_INT
                    )
                } finally {
                    // Calling recycle in finally returns the TypedArray even if a read throws.
                    recycle()
                }
            }
        }
        contentDescription = context.resources.getString(R.string.lenses_label)
    }

    /**
     * Each configuration field is a nullable resource id, and null keeps the current value. For
     * example, if lensButtonSize resolves to 56 px while the stored size is 48, the size becomes
     * 56 and the position flag is set.
     */
    override fun configure(model: Any) {
        val newConfig = model as LensButtonConfiguration

        val newButtonSize = newConfig.lensButtonSize?.let { resources.getDimensionPixelSize(it) }

        val newNotAnimatedMargin = newConfig.notAnimatedBottomMargin?.let { resources.getDimensionPixelSize(it) }

        val newLeftMarginOffset = newConfig.leftMarginOffset?.let { resources.getDimensionPixelSize(it) }

        var isPositionChanged = false

        if (newButtonSize != null && newButtonSize != lensButtonSize) {
            lensButtonSize = newButtonSize
            isPositionChanged = true
        }

        if (newNotAnimatedMargin != null && newNotAnimatedMargin != notAnimatedBottomMargin) {
            notAnimatedBottomMargin = newNotAnimatedMargin
            isPositionChanged = true
        }

        if (newLeftMarginOffset != null && newLeftMarginOffset != leftMarginOffset) {
            leftMarginOffset = newLeftMarginOffset
            isPositionChanged = true
        }

        // A single write covers all three position values, so unchanged ones are rewritten with
        // their stored values.
        if (isPositionChanged) {
            with(layoutParams as ViewGroup.MarginLayoutParams) {
                bottomMargin = notAnimatedBottomMargin
                leftMargin = leftMarginOffset
                height = lensButtonSize
                width = lensButtonSize
                layoutParams = this
            }
        }

        // Background and icon margin are not compared with earlier values; they are applied
        // whenever they are non-null.
        val backgroundRes = newConfig.buttonBackgroundRes?.let { resources.getDrawable(it) }

        val iconMargin = newConfig.buttonIconMargin?.let { resources.getDimensionPixelSize(it) }

        if (backgroundRes != null) {
            icon.background = backgroundRes
        }

        if (iconMargin != null) {
            (icon.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(iconMargin, iconMargin, iconMargin, iconMargin)
                icon.layoutParams = this
            }
        }

        val newBadgeSize = newConfig.badgeSize?.let { resources.getDimensionPixelSize(it) }

        val newBadgeMargin = newConfig.badgeMargin?.let { resources.getDimensionPixelSize(it) }

        var areBadgeDimensionsChanged = false

        // The badge stays square: one size sets both width and height, and one margin applies to
        // every side.
        if (newBadgeSize != null && newBadgeSize != badgeWidth) {
            areBadgeDimensionsChanged = true
            badgeWidth = newBadgeSize
        }

        if (newBadgeMargin != null && newBadgeMargin != badgeMargin) {
            areBadgeDimensionsChanged = true
            badgeMargin = newBadgeMargin
        }

        if (areBadgeDimensionsChanged) {
            (badge.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin)
                height = badgeWidth
                width = badgeWidth
                badge.layoutParams = this
            }
        }

        if (newConfig.isRtl == true) {
            layoutDirection = LAYOUT_DIRECTION_LTR
        }
    }

    /**
     * The model must be a LensButtonViewModel or the cast throws. LensButtonShown changes the
     * existing layout params in place without reassigning them, and the bottom margin is skipped
     * when marginParams is null.
     */
    override fun accept(model: Any) {
        val action = model as LensButtonViewModel
        action.toString()
        when (action) {
            is LensButtonHidden -> visibility = View.GONE
            is LensButtonShown -> {
                visibility = View.VISIBLE
                layoutParams.width = lensButtonSize
                layoutParams.height = lensButtonSize
                marginParams?.bottomMargin = notAnimatedBottomMargin
                when (val buttonIcon = action.buttonIcon) {
                    is LensButtonResIcon ->
                        icon.setImageResource(buttonIcon.res)
                    is LensButtonDefaultIcon ->
                        icon.setImageResource(defaultIconResId)
                }
                // The badge scales up to full size over 350 ms, running the start action as the
                // animation begins.
                if (action.showBadge) {
                    badge.animate()
                        .withStartAction(
                            BadgeStartAction(
                                this,
                                DEFAULT_INT
                            )
                        )
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(Interpolators.standard)
                        .setDuration(350)
                        .start()
                } else {
                    // showBadge is false on this branch, so the argument is always true and the
                    // badge shrinks with an animation.
                    animateBadge(!action.showBadge)
                }
            }
        }
    }

    // Hides the badge, either with a scale-down animation or at once.
    fun animateBadge(animated: Boolean) {
        // Scales the badge to 0 over 350 ms and then runs the end action; this path does not
        // change the badge's visibility itself.
        if (animated) {
            badge.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(Interpolators.standard)
                .withEndAction(
                    BadgeEndAction(this, 1)
                )
                .setDuration(350)
                .start()
        } else {
            // Cancelling first stops a running scale-up from overwriting the zero scales set
            // below.
            badge.animate().cancel()
            badge.scaleX = 0f
            badge.scaleY = 0f
            // INVISIBLE keeps the badge's space in the layout.
            badge.visibility = View.INVISIBLE
        }
    }

    public override fun onAttributedFeature(attributedFeature: AttributedFeature) {
        // no-op
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        icon =
            findViewById(R.id.lenses_camera_button_icon)
        badge = findViewById<View>(R.id.lenses_camera_button_badge).apply {
            // The badge's current width and bottom margin become the baseline that configure
            // compares against.
            badgeWidth = width
            badgeMargin =
                (this.marginParams?.bottomMargin ?: 0)
        }
        // The badge starts hidden, with no animation.
        animateBadge(false)
    }
}
