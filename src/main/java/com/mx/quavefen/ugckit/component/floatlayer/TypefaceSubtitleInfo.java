/*
 * A text layer's settings: the typed text, its font, size, colours, alignment and padding, plus
 * the bitmap rendered from them that is placed on the video.
 */
package com.mx.quavefen.ugckit.component.floatlayer;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/** A text layer: the text as typed, its style and colours, and the picture of it that goes on the video. */
public class TypefaceSubtitleInfo extends FloatLayerInfo {
    public int layerType;
    /** 0: the picture is drawn from the text. */
    public int type;
    public Bitmap bitmap;
    public String text;
    public float textSize = 48f;
    public int textColor;
    public Typeface typeface;
    public int gravity;
    public int styleMode;
    public String typefaceName;
    public String styleName;
    public int selectedColor;
    public int selectedBackgroundColor;
    public float paddingTop;
    public float paddingLeft;
    public float paddingRight;
    public float paddingBottom;
}
