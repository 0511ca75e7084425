/*
 * Each emoticon gets its own listener. For example, index 0 sets score 1 and index 2 sets score 3
 * through CsatEmoticons.setScore.
 */
package com.mx.welvilor.csat.view

import android.view.View

/** Click on the emoticon at [index]: selects the 1-based score index + 1. */
class EmoticonClickListener(private val emoticons: CsatEmoticons, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        emoticons.setScore(index + 1)
    }
}
