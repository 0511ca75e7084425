/*
 * Restyles one pager title view, which holds a tv_text label and an iv_icon image, as its tab
 * gains or loses selection. The label turns white when selected and white_a40 when deselected. The
 * children are looked up on every call rather than cached.
 */
package com.mx.welvilor.activity

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.next.innovation.takatak.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class IndicatorColorListener(private val iconTextView: View, private val context: Context) :
    CommonPagerTitleView.OnPagerTitleChangeListener {
    /**
     * Scroll progress is ignored, so colors switch at once on selection instead of fading.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        val textView = iconTextView.findViewById<AppCompatTextView>(R.id.tv_text)
        textView.setTextColor(ContextCompat.getColor(context, R.color.white_a40))
        // Only the tab at index 1 has its icon dimmed to 0.4 alpha. Other indices leave any icon
        // untouched.
        if (index == 1) {
            val imageView = iconTextView.findViewById<AppCompatImageView>(R.id.iv_icon)
            imageView.alpha = 0.4f
        }
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onSelected(index: Int, totalCount: Int) {
        val textView = iconTextView.findViewById<AppCompatTextView>(R.id.tv_text)
        textView.setTextColor(ContextCompat.getColor(context, R.color.white))
        // The icon's alpha is restored to full only for index 1, matching onDeselected.
        if (index == 1) {
            val imageView = iconTextView.findViewById<AppCompatImageView>(R.id.iv_icon)
            imageView.alpha = 1f
        }
    }

}
