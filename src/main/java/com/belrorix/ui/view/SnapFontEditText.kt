/*
 * An open AppCompatEditText subclass with no behaviour of its own that offers only the
 * two-argument constructor.
 */
package com.belrorix.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

open class SnapFontEditText(
  context: Context,
  attrs: AttributeSet?,
) : AppCompatEditText(context, attrs)
