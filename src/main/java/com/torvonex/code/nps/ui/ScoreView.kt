/*
 * Horizontal row of ten tappable score items, numbered 1 to 10, each tinted from its own color
 * resource. The constructor builds the items, adds their views and attaches a click listener to
 * each. Every measure pass recomputes item size and the divider gap so the row fits the given
 * width. Tapping an unselected item stores its score, clears the other selections and reports the
 * score to the registered listener.
 */
package com.torvonex.code.nps.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import app.nps.core.score.item.ScoreItem
import app.nps.core.score.item.ScoreItemView
import app.nps.core.score.item.ScoreSelectionListener
import com.next.innovation.takatak.R
import kotlin.math.min

public class ScoreView(
    context: Context,
    attrs: AttributeSet
) :
    LinearLayoutCompat(context, attrs) {
    /**
     * Indices 0 to 9; an item's displayed score is its index plus one.
     */
    private val scoreRange = 0..9
    /**
     * Stays 0 until an item is tapped.
     */
    private var score: Int = 0

    init {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        val width = width
        val defaultSize = resources.getDimensionPixelSize(R.dimen.score_item_view_size)
        val defaultRightMargin = resources.getDimensionPixelOffset(R.dimen.score_item_view_right_margin)
        val size = min(defaultSize, (width - (scoreRange.count() - 1) * defaultRightMargin) / scoreRange.count())

        // Each score gets its own color resource, falling back to the last one / green if unavailable
        val colors = IntArray(scoreRange.count()) { index ->
            val resId = runCatching {
                context.resources.getIdentifier("ic_score_color_${index + 1}", "color", context.packageName)
            }.getOrElse { R.color.ic_score_color_10 }
            val result =runCatching {
                context.resources.getColor(resId)
            }.getOrElse { Color.GREEN }
            return@IntArray result
        }
        // Sized to match scoreRange's ten slots, so every slot is filled below; null slots would
        // be skipped when views are added.
        val items = arrayOfNulls<ScoreItem>(10)
        // Middle dividers make the divider drawable's width act as the gap between items, which
        // updateItemSize sets.
        setShowDividers(SHOW_DIVIDER_MIDDLE)
        scoreRange.forEach { index ->
            items[index] = ScoreItem(
                index + 1,
                colors[index],
                colors[index],
                size,
                size,
                index == scoreRange.first,
                index == scoreRange.last
            )
        }
        items.forEach { item ->
            item ?: return@forEach
            val itemView = ScoreItemView(context, item)
            addView(itemView)
            itemView.setOnClickListener(ScoreItemClickListener(itemView, item))
        }
        updateItemSize(this.width)
    }

    fun getCurrentScore() = score
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // Runs before super so children are measured with the new minimum sizes.
        updateItemSize(width)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun updateItemSize(width: Int) {
        val defaultSize = resources.getDimensionPixelSize(R.dimen.score_item_view_size)
        val defaultRightMargin = resources.getDimensionPixelSize(R.dimen.score_item_view_right_margin)

        var size = defaultSize
        var rightMargin = defaultRightMargin

        // Width the row needs at default sizing; the trailing margin is subtracted because there
        // are only nine gaps. With size 40 and margin 8 this is 10 * 48 - 8 = 472.
        val realWidth = scoreRange.count() * (size + rightMargin) - rightMargin
        if (realWidth != width) {
            when {
                realWidth > width -> {
                    // Too wide: shrink items and keep the margin, e.g. width 400 gives min(40,
                    // (400 - 72) / 10) = 32.
                    size = min(defaultSize, (width - (scoreRange.count() - 1) * defaultRightMargin) / scoreRange.count())
                }
                realWidth < width -> {
                    // Too narrow: keep item size and spread the spare space over nine gaps, e.g.
                    // width 500 gives (500 - 400) / 9 = 11.
                    rightMargin = (width - (scoreRange.count()) * size) / (scoreRange.count() - 1)
                }
            }
        }

        val drawable = GradientDrawable().apply {
            setSize(rightMargin, 0)
        }
        dividerDrawable = drawable

        repeat(childCount) { index ->
            val view = getChildAt(index) ?: return@repeat
            if (view is ScoreItemView) {
                view.apply {
                    minHeight = size
                    minWidth = size
                }
            }
        }
    }

    private var selectionListener: ScoreSelectionListener? = null
    fun setScoreSelectionListener(listener: ScoreSelectionListener) {
        selectionListener = listener
        // Reports the current score at once, which is 0 if nothing has been picked yet.
        listener.onScoreSelected(score)
    }


    private inner class ScoreItemClickListener(
        private val itemView: ScoreItemView,
        private val item: ScoreItem
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Re-tapping the selected item does nothing, so the listener is not notified twice.
            if (itemView.isSelected) return
            score = item.score
            repeat(childCount) { index ->
                val childView = getChildAt(index) ?: return@repeat
                // Only score items are touched, and the tapped one is skipped because it is
                // selected just after.
                if (childView != itemView && childView is ScoreItemView) {
                    childView.isSelected = false
                }
            }
            itemView.isSelected = true
            selectionListener?.onScoreSelected(item.score)
        }
    }
}
