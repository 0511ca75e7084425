/*
 * A RecyclerView carousel that scrolls horizontally, pads itself so an item can sit in the center,
 * and tracks one selected position. Item width and spacing come from XML attributes, and each
 * width change recomputes the padding and jumps back to the selection. setSelectedPosition scrolls
 * first (unless selectionOnly is set) and then calls updateSelection, which swaps accessibility
 * flags and publishes the position with its immutable flag on selectionEvents. When
 * smoothFlingEnabled is set, fling rewrites the velocity so the motion stops at the item
 * FlingCalculator predicts.
 */
package com.belrorix.lenses.carousel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.recyclerview.widget.RecyclerView
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.CarouselAccessibilityDelegate
import com.belrorix.camerakit.internal.CarouselListCallback
import com.belrorix.camerakit.internal.CarouselListCallbackAdapter
import com.belrorix.camerakit.internal.CarouselListener
import com.belrorix.camerakit.internal.CarouselPreDrawListener
import com.belrorix.camerakit.internal.DefaultLayoutCallback
import com.belrorix.camerakit.internal.EventSubject
import com.belrorix.camerakit.internal.FlingCalculator
import com.belrorix.camerakit.internal.ItemSpacingDecoration
import com.belrorix.camerakit.internal.LayoutCallback
import com.belrorix.camerakit.internal.LazyFactory
import com.belrorix.camerakit.internal.LazyMode
import com.belrorix.camerakit.internal.LazyValue
import com.belrorix.camerakit.internal.MathUtils
import com.belrorix.camerakit.internal.ScrollToPositionRunnable
import com.belrorix.camerakit.internal.ValuePair
import com.belrorix.lenses.common.SmoothScrollerLinearLayoutManager

class CarouselListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {

    companion object {
        const val DEFAULT_POSITION = 0

        /**
         * The scroll request is made before the selection is published; selectionOnly skips the
         * scroll and only updates and republishes the selection.
         */
        fun setSelectedPosition(
            view: CarouselListView,
            position: Int,
            animateScroll: Boolean = false,
            immutable: Boolean = false,
            selectionOnly: Boolean = false
        ) {
            if (!selectionOnly) {
                view.scrollToItem(position, animateScroll)
            }

            view.updateSelection(position, immutable)
        }
    }

    /**
     * Distance between the starts of neighbouring items; e.g. width 200 and spacing 20 give 220 px
     * per item.
     */
    internal val itemStride get() = itemWidth + itemSpacing

    internal var spacingDecoration: ItemSpacingDecoration? = null
    internal var listener: CarouselListener? = null
    internal var smoothFlingEnabled = false
    /**
     * Runnable posted by scrollToItem and kept so that the next call can remove it before it runs.
     */
    internal var pendingScroll: Runnable? = null

    internal val selectionEvents = EventSubject()

    /**
     * Starts as NO_POSITION, so the first updateSelection with any real position counts as a
     * change.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    internal var onLayoutCallback: LayoutCallback = DefaultLayoutCallback.INSTANCE
    internal var distanceScale: Double = 1.0

    /**
     * Built on first access, which only the smooth-fling branch of fling triggers.
     */
    private val scroller: LazyValue<OverScroller> = LazyFactory.create(LazyMode.NONE) {
        OverScroller(context)
    }

    private val preDrawListener = CarouselPreDrawListener(this)

    private val tempRect = Rect()

    private val layoutManager: SmoothScrollerLinearLayoutManager

    var itemSpacing = 0
    var itemWidth = 0

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CarouselListView)
            try {
                itemSpacing = a.getDimensionPixelOffset(R.styleable.CarouselListView_itemSpacing, 0)
                // Odd spacing is bumped up by one, e.g. 7 px becomes 8, so the stored value is
                // always even.
                if (itemSpacing % 2 != 0) {
                    itemSpacing = itemSpacing.inc()
                }

                itemWidth = a.getDimensionPixelOffset(R.styleable.CarouselListView_itemWidth, 0)
            } finally {
                a.recycle()
            }
        }

        layoutManager = SmoothScrollerLinearLayoutManager(getContext())
        setLayoutManager(layoutManager)

        val k = CarouselListCallback(this)

        j(CarouselListCallbackAdapter(k))

        setAccessibilityDelegateCompat(CarouselAccessibilityDelegate(this))

        // Fixed to LTR whatever the locale, and with no item animator, so item changes are applied
        // without change animations.
        setLayoutDirection(LAYOUT_DIRECTION_LTR)
        setItemAnimator(null)
    }

    fun scrollToItem(position: Int, smoothScroll: Boolean) {
        // NO_POSITION is ignored; otherwise any still-pending posted scroll is removed first, so
        // only the latest request takes effect.
        if (position != RecyclerView.NO_POSITION) {
            pendingScroll?.let {
                removeCallbacks(it)
                pendingScroll = null
            }

            if (smoothScroll) {
                // When T() is true the smooth scroll is deferred with post and remembered in
                // pendingScroll; otherwise it starts at once.
                if (T()) {
                    val scroll = ScrollToPositionRunnable(this, position)

                    pendingScroll = scroll

                    post(scroll)
                } else {
                    smoothScrollToPosition(position)
                }
            } else {
                scrollToPosition(position)
            }
        }
    }

    fun updateSelection(selectedPosition: Int, immutable: Boolean) {
        // Accessibility flags only move when the position changes: the item view for the new
        // position is marked not important and the one for the old position important again. The
        // event below is published on every call, even for a repeat of the same position.
        if (this.selectedPosition != selectedPosition) {
            val enqueuedViewHolder = I(selectedPosition)

            enqueuedViewHolder?.itemView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

            val dequeuedViewHolder = I(this.selectedPosition)

            dequeuedViewHolder?.itemView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            this.selectedPosition = selectedPosition
        }

        selectionEvents.publish(ValuePair(selectedPosition, immutable))
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Horizontal velocity is scaled first; e.g. 1000 px/s with distanceScale 1.5 becomes 1500.
        val vX = MathUtils.roundToInt(velocityX * distanceScale)

        // Recomputes the fling velocity so that the fling travels to the predicted item position.
        val adjustedVelocity = if (smoothFlingEnabled) {
            val offsetX = computeHorizontalScrollOffset()

            val overScroller = scroller.value
            val predictedPath = FlingCalculator.targetPosition(this, overScroller, itemStride, vX, offsetX)

            // Distance from the current offset to the start of the predicted item; e.g. stride
            // 220, target 3 and offset 500 give |660 - 500| = 160 px.
            val predictedPathDistance = Math.abs(itemStride * predictedPath - offsetX)

            val scrollFriction = ViewConfiguration.getScrollFriction()
            val physicalCoefficient = context.resources.displayMetrics.let {
                it.density * 160.0f * 386.0878f * 0.84f
            }
            val decelerationRate = FlingCalculator.DECELERATION_RATE

            // Inverts the deceleration relation distance = friction * coefficient * (0.35 * v /
            // (friction * coefficient))^(D / (D - 1)) to find the starting speed that covers
            // exactly that distance, then applies the sign of vX, so a zero velocity stays zero.
            val predictedVelocity = Math.exp(Math.log(predictedPathDistance.toDouble() / (scrollFriction * physicalCoefficient)) *
                    (decelerationRate - 1.0) / decelerationRate) * physicalCoefficient * scrollFriction / 0.35f * Integer.signum(vX)

            MathUtils.roundToInt(predictedVelocity)
        } else {
            vX
        }

        return super.fling(adjustedVelocity, velocityY)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (w != oldw) {
            // Only a positive width rebuilds the decoration; e.g. width 1080, item 200 and spacing
            // 20 give (1080 - 200 - 20 + 1) / 2 = 430 px on each side. The previous decoration
            // goes to k0 before the new one replaces it and is passed to i.
            if (w > 0) {
                val oldDecoration = this.spacingDecoration
                if (oldDecoration != null) {
                    k0(oldDecoration)
                }

                // Pads both sides so that a single item sits in the center.
                val horizontalPadding = (w - this.itemWidth - this.itemSpacing + 1) / 2
                val decoration = ItemSpacingDecoration(this.itemSpacing)
                this.spacingDecoration = decoration
                setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                // With padding clipping off, items still draw inside the padding while they scroll
                // toward the edges.
                setClipToPadding(false)
                i(decoration)
            }

            // Runs on any width change, even to zero, jumping back to the selection without
            // animation.
            scrollToItem(selectedPosition, false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val viewTreeObserver = viewTreeObserver
        // Registered on attach and removed in onDetachedFromWindow, so the listener is held only
        // while the view is in a window.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)

        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Runs after every layout pass; DefaultLayoutCallback.INSTANCE is used until another
        // callback is assigned.
        onLayoutCallback.onLayout(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch asks the parent not to intercept, so a parent scroll container cannot take
        // over a drag that began on the carousel.
        parent.requestDisallowInterceptTouchEvent(true)

        return super.onTouchEvent(event)
    }

}
