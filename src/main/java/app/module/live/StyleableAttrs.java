package app.module.live;

import com.next.innovation.takatak.R;

/** Attribute arrays of the link-mic views, in the index order their readers use. */
public class StyleableAttrs {
    /** 0 = bottom padding of the name. */
    public static final int[] videoCallMaskView = R.styleable.VideoCallMaskView;

    /** 0 = bottom padding of the name. */
    public static final int[] videoCallView = R.styleable.VideoCallView;
}
