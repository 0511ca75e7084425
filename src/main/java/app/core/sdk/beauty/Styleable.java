/*
 * Exposes the circle progress bar's attribute array under a short name for the code that reads
 * those attributes.
 */
package app.core.sdk.beauty;

import com.next.innovation.takatak.R;

/** Attribute arrays of the beauty views, in the index order their readers use. */
public class Styleable {
    public static final int[] circleProgressBar = R.styleable.CustomCircleProgressBar;
}
