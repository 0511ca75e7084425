/*
 * Reserves space above the first city of each letter group and draws the letter in that space.
 * Group starts come from the adapter's letter index.
 */
package core.app.main.adapter.city

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws the letter header above the first city of each letter group. */
class CityItemDecoration(private val adapter: CityAdapter) : RecyclerView.ItemDecoration() {
    /**
     * 32 dp converted to pixels with the system density. At density 2 this is 64 px, so the text
     * size is 32.
     */
    private val headerHeight = 32 * android.content.res.Resources.getSystem().displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = headerHeight / 2
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A child without an adapter position gives -1, for example while it is being removed, and
        // gets no space.
        outRect.top = if (position >= 0 && adapter.groupLetterAt(position) != null) headerHeight.toInt() else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Rows that do not start a group are skipped.
            val letter = adapter.groupLetterAt(parent.getChildAdapterPosition(child)) ?: continue
            // The letter sits half a header in from the left edge. Its baseline is a third of a
            // header above the child's top, which is inside the reserved gap; at 64 px that is 32
            // in and about 21 up.
            c.drawText(letter.toString(), child.left + headerHeight / 2, child.top - headerHeight / 3, paint)
        }
    }
}
