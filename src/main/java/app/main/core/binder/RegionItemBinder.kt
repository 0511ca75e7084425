/*
 * Binds plain region strings in a multi-type list. Each row is a bare TextView built in code, so
 * no layout resource is involved.
 */
package app.main.core.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

/** One region row; a tap hands the region to [listener]. */
class RegionItemBinder(private val listener: Listener) : ItemViewBinder<String, RegionItemBinder.ViewHolder>() {
    interface Listener {
        fun onRegionSelected(region: String?)
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val text = TextView(parent.context)
        /**
         * Full width and wrapped height, so the whole width of the row is tappable.
         */
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * The padding is in raw pixels, not dp: 48 on the left and right, 36 on the top and
         * bottom.
         */
        text.setPadding(48, 36, 48, 36)
        return ViewHolder(text)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.text.text = item
        holder.text.setOnClickListener { listener.onRegionSelected(item) }
    }
}
