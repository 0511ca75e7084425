/*
 * A CharacterStyle only changes how text is drawn and handles no taps, so clicks need a separate
 * handler.
 */
package com.mx.welvilor.utils

import android.text.TextPaint
import android.text.style.CharacterStyle

/** Styles a privacy or terms link: the link colour, without the underline. */
class PrivacyLinkSpan : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.color = tp.linkColor
        tp.isUnderlineText = false
    }
}
