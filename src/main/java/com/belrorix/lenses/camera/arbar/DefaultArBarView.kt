/*
 * Shows a bar of four item views with an underline that slides and stretches under whichever item
 * the current view model selects. accept is the entry point: a shown model makes the bar visible
 * once, centers the underline and fades the items in, a hidden model collapses the underline to
 * the center and fades the items out, and a selection model measures the chosen item's title and
 * animates the underline to span it. A spring built on first show is driven toward 0 when showing
 * and 1 when hiding; the underline listener stays attached, the items listener only while hiding.
 * onFinishInflate must bind the children before accept runs.
 */
package com.belrorix.lenses.camera.arbar

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.ArBarCreateActive
import com.belrorix.camerakit.internal.ArBarCreateSelected
import com.belrorix.camerakit.internal.ArBarExplorerSelected
import com.belrorix.camerakit.internal.ArBarHidden
import com.belrorix.camerakit.internal.ArBarLensesSelected
import com.belrorix.camerakit.internal.ArBarScanSelected
import com.belrorix.camerakit.internal.ArBarShown
import com.belrorix.camerakit.internal.ArBarView
import com.belrorix.camerakit.internal.ArBarViewModel
import com.belrorix.camerakit.internal.ItemsSpringListener
import com.belrorix.camerakit.internal.Strings
import com.belrorix.camerakit.internal.UnderlineSpringListener
import com.belrorix.camerakit.internal.ViewEvents
import com.belrorix.camerakit.internal.ViewEventsProvider

class DefaultArBarView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), ArBarView {

    private lateinit var create: DefaultArBarItemView
    private lateinit var scan: DefaultArBarItemView
    private lateinit var lenses: DefaultArBarItemView
    private lateinit var explorer: DefaultArBarItemView
    private lateinit var underline: View

    /**
     * Guards the show branch so repeated shown models neither refade the items nor recenter the
     * underline; only a hidden model resets it.
     */
    private var shown = false
    /**
     * Created on the first show and reused afterwards; while null, hideItems leaves the spring
     * alone.
     */
    private var spring: Spring? = null
    private val springSystem: SpringSystem by lazy { SpringSystem.create() }
    private val underlineListener = UnderlineSpringListener()
    private val itemsListener = ItemsSpringListener()

    /**
     * Built on the first call to events().
     */
    private val binder: ViewEvents by lazy(ViewEventsProvider(this, 1))

    override fun events(): ViewEvents = binder

    /**
     * The lateinit children are bound here; accept before this point throws
     * UninitializedPropertyAccessException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        create = findViewById(R.id.lenses_ar_bar_create)
        scan = findViewById(R.id.lenses_ar_bar_scan)
        lenses = findViewById(R.id.lenses_ar_bar_browse)
        explorer = findViewById(R.id.lenses_ar_bar_explorer)
        underline = findViewById(R.id.lenses_ar_bar_selector)
    }

    override fun accept(viewModel: ArBarViewModel) {
        Strings.concat(viewModel, "accept, viewModel=")

        if (viewModel is ArBarShown) {
            if (!shown) {
                if (spring == null) {
                    spring = createSpring()
                }
                shown = true

                visibility = View.VISIBLE

                // Passes half widths, so for a 40 px underline laid out at x 0 in a 400 px bar the
                // translation is 200 - 0 - 20 = 180, centering it.
                underline.translationX = underline.translationToCenter(this, underline.width / 2F, width / 2F)
                showItems()
            }
        }

        (viewModel as? ArBarShown)?.let { viewModel ->
            explorer.updateContent(viewModel.hasBadge())
        }

        // Only selection models get past this; the else branch returns for any other model once
        // the steps above are done.
        val viewWithText = when (viewModel) {
            is ArBarCreateSelected -> create
            is ArBarCreateActive -> create
            is ArBarScanSelected -> scan
            is ArBarLensesSelected -> lenses
            is ArBarExplorerSelected -> explorer
            is ArBarHidden -> {
                // Clearing the flag lets the next shown model run the show steps again; the spring
                // is kept.
                shown = false

                // The underline shrinks to zero width at the bar's center, and the return skips
                // the measuring below.
                underline.animate().scaleX(0F)
                    .translationX(underline.translationToCenter(this, underline.width / 2F, width / 2F))
                hideItems()
                return
            }
            else -> return
        }

        // The bar reports the selected item's description for accessibility.
        contentDescription = viewWithText.contentDescription

        // Receives the title's drawing rect in this bar's coordinates, so rect.left is the title's
        // left edge within the bar.
        val rect = Rect()
        val textWidth = viewWithText.title.run {
            getDrawingRect(rect)
            offsetDescendantRectToMyCoords(this, rect)
            width.toFloat()
        }

        // With the default center pivot, scaling by s moves the visible left edge by (1 - s) * w /
        // 2, which the first term cancels before rect.left is added. For an underline 100 wide
        // laid out at x 0 and a title 60 wide at 150: scale 0.6, translation -20 + 150 = 130,
        // visible span 150 to 210.
        underline.animate()
            .scaleX(textWidth / underline.width)
            .translationX(
                /* Add 1/2 of width that was scaled, but we don't show. */
                (textWidth / underline.width - 1) * underline.width / 2 + rect.left
            )
    }

    /**
     * Items restart from transparent; the items listener is removed before the spring heads to 0,
     * so only the underline listener follows the return.
     */
    private fun showItems() {
        listOf(create, scan, lenses, explorer).forEach { view ->
            view.alpha = 0F
            view.animate().alpha(1F)
        }
        spring?.let { spring ->
            spring.removeListener(itemsListener)
            spring.setEndValue(0.0)
        }
    }

    /**
     * Attaches the items listener before pushing the spring to 1, so it follows the whole hide
     * motion.
     */
    private fun hideItems() {
        listOf(create, scan, lenses, explorer).map { view ->
            view.animate().alpha(0F)
        }
        spring?.let { spring ->
            spring.addListener(itemsListener)
            spring.setEndValue(1.0)
        }
    }

    /**
     * Friction is 20; starting at 1 makes the first showItems move the spring from 1 toward 0.
     */
    private fun createSpring(): Spring = springSystem.createSpring().apply {
        setSpringConfig(SpringConfig(BRIGHTNESS_TENSION, 20.0))
        setCurrentValue(1.0)
        addListener(underlineListener)
    }
}

/* AUXILIARY */

/** Translation that puts this view's center at [centerPosition] within [parent]. */
private fun View.translationToCenter(parent: ViewGroup, width: Float, centerPosition: Float): Float {
    val rect = Rect()
    getDrawingRect(rect)
    parent.offsetDescendantRectToMyCoords(this, rect)
    // The caller passes half the view's width, so subtracting it from the center gives the left
    // edge the view should reach.
    return centerPosition - rect.left - width
}

/* AUXILIARY */

private const val BRIGHTNESS_TENSION = 230.0
