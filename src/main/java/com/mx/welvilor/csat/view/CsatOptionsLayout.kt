/*
 * Stacks one CsatOptionView per CsatOption vertically, tagging each view with its option's tag.
 * setResponse then parses a JSON object and gives each value to the child whose tag equals its
 * key, so setData must run first.
 */
package com.mx.welvilor.csat.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.iterator
import app.core.common.csat.view.CsatOptionView
import app.core.common.csat.model.CsatOption
import org.json.JSONObject

class CsatOptionsLayout(context: Context, attributes: AttributeSet) : LinearLayoutCompat(
    context,
    attributes
) {

    init {
        orientation = VERTICAL
    }

    fun setData(data: List<CsatOption>) {
        // Clearing first makes each call replace the previous option list instead of appending to
        // it.
        removeAllViews()
        data.forEach {
            addView(
                CsatOptionView(context).apply {
                    setData(it)
                    tag = it.tag
                }
            )
        }
        invalidate()
        requestLayout()
    }

    fun setResponse(response: String?) {
        if (response != null) {
            // A null response or invalid JSON changes nothing; keys with no matching tag are
            // skipped, and every child sharing a tag receives the value.
            val json = kotlin.runCatching { JSONObject(response) }.getOrNull()

            json?.keys()?.forEach { key ->
                iterator().forEach {
                    if(it.tag == key) {
                        (it as? CsatOptionView)?.setUserInput(json.opt(key))
                    }
                }
            }

        }
    }
}
