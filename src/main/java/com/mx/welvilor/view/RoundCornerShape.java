package com.mx.welvilor.view;

import android.graphics.drawable.GradientDrawable;

/** The rounded background shape of {@link RoundButtonTextView}: a plain GradientDrawable. */
public class RoundCornerShape extends GradientDrawable {
}
