package app.modules.live;

import com.next.innovation.takatak.R;

/** Attribute arrays of the live views, in the index order their readers use. */
public class StyleableAttrs {
    /** 0 = key of the preference. */
    public static final int[] liveSwitchCompat = R.styleable.LiveSwitchCompat;
}
