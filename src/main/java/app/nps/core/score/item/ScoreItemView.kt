/*
 * Draws one score of the NPS row as a centred number over a freshly built GradientDrawable. The
 * look is recomputed in init and on every setSelected call, so the selected state alone decides
 * the fill, the outline and the text colour.
 */
package app.nps.core.score.item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** A score's square: its number on an outline of its colour; selected, filled with the selected colour. The row's ends are rounded. */
@SuppressLint("ViewConstructor")
class ScoreItemView(context: Context, private val item: ScoreItem) : AppCompatTextView(context) {
    /**
     * Declared before init so it is already set when init calls updateLook; 8 dp is 16 px at
     * density 2.
     */
    private val radius = 8 * resources.displayMetrics.density

    init {
        text = item.score.toString()
        gravity = Gravity.CENTER
        minWidth = item.width
        minHeight = item.height
        updateLook()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateLook()
    }

    private fun updateLook() {
        background = GradientDrawable().apply {
            val start = if (item.isFirst) radius else 0f
            val end = if (item.isLast) radius else 0f
            // The array runs top-left, top-right, bottom-right, bottom-left as x/y pairs, so start
            // rounds the left corners and end rounds the right ones.
            cornerRadii = floatArrayOf(start, start, end, end, end, end, start, start)
            if (isSelected) setColor(item.selectedColor) else setStroke((2 * resources.displayMetrics.density).toInt(), item.color)
        }
        setTextColor(if (isSelected) Color.WHITE else item.color)
    }
}
