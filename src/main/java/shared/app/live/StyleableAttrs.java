package shared.app.live;

import com.next.innovation.takatak.R;

/** Attribute arrays of the live views, in the index order their readers use. */
public class StyleableAttrs {
    /** 0 = crop height, 1 = crop width. */
    public static final int[] GestureClipImageView = R.styleable.GestureClipImageView;
}
