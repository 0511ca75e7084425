/*
 * One-shot layout listener for a description text view. Once the view has been laid out, it gives
 * the view a top margin and shows or hides the fragment's tv_see_more toggle. It waits for layout
 * because lineCount stays 0 until the text has been measured.
 */
package com.mx.welvilor.activity

import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.utils.ActivityUtils
import com.next.innovation.takatak.R

class ExpandTextLayoutListener(
        private val view: AppCompatTextView,
        private val holder: PublisherInfoCallback,
        bean: PublisherBean
) : OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so the check runs once. Changing layout params below starts another layout
        // pass, which would otherwise call this listener again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The fragment may be gone by the time layout finishes, and requireView would then throw.
        if (!ActivityUtils.isFragmentAlive(holder.fragment)) {
            return
        }
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = holder.fragment.resources.getDimensionPixelOffset(R.dimen.dp16)
        view.layoutParams = layoutParams
        // The "see more" toggle is only offered when the text runs past three lines
        if (view.lineCount > 3) {
            val tvSeeMore: AppCompatTextView =
                    holder.fragment.requireView().findViewById(R.id.tv_see_more)
            tvSeeMore.visibility = View.VISIBLE
            // The view starts expanded. Each click then passes the opposite of mIsExpanded to
            // setDescriptionExpanded.
            holder.fragment.setDescriptionExpanded(true, view)
            holder.fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_see_more)
                    .setOnClickListener {
                        if (holder.fragment.mIsExpanded) {
                            holder.fragment.setDescriptionExpanded(false, view)
                        } else {
                            holder.fragment.setDescriptionExpanded(true, view)
                        }
                    }
        } else {
            val tvSeeMore: AppCompatTextView =
                    holder.fragment.requireView().findViewById(R.id.tv_see_more)
            tvSeeMore.visibility = View.GONE
        }
    }
}
