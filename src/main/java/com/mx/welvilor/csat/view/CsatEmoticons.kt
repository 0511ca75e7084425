/*
 * Shows five emoticon views in a centred horizontal row and tracks which one is selected as a
 * score from 1 to 5. Each view gets a drawable looked up by name from its position, and a click
 * listener that is given that position. setScore marks the matching view as selected, stores the
 * score and reports it to scoreUpdateListener.
 */
package com.mx.welvilor.csat.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.children
import com.next.innovation.takatak.R

class CsatEmoticons(context: Context, attributes: AttributeSet): LinearLayout(context, attributes) {
    var scoreUpdateListener: ScoreUpdateListener? = null
    var currentSelectedScore = 0
        private set

    init {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        removeAllViews()

        for (
            it in 0..4
        ) {
            // Loop index 0..4 maps to drawable suffix 1..5 (index 2 loads ic_csat_emoticon_3); the
            // safe cast means a non-ImageView layout root simply gets no drawable.
            LayoutInflater.from(context).inflate(R.layout.csat_emoticon_item, this, false).apply {
                (this as? ImageView)?.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        context.resources.getIdentifier(
                            "ic_csat_emoticon_${it + 1}",
                            "drawable",
                            context.packageName
                        )
                    )
                )
                setOnClickListener(
                    EmoticonClickListener(this@CsatEmoticons, it)
                )
                addView(this, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    fun setScore(score: Int) {
        // A score of 1..5 selects exactly one child (score 3 selects index 2); 0 or any other
        // value selects none but is still stored and reported.
        children.forEachIndexed { index, view ->
            view.isSelected = index == score - 1
        }
        currentSelectedScore = score
        scoreUpdateListener?.onScoreUpdated(score)
    }
}
