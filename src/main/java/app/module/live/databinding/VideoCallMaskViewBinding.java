/*
 * Holds the views of the name mask over a link-mic tile, so callers reach them by field instead of
 * repeated lookups. The constructor only stores the references it is given and neither inflates
 * nor finds anything. Whoever builds it must therefore pass views from the matching layout.
 */
package app.module.live.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of item_video_call_name inside a VideoCallMaskView. */
public final class VideoCallMaskViewBinding {
    public final ConstraintLayout root;
    public final LinearLayout llBackground;
    public final TextView tvBreak;
    public final AppCompatTextView tvName;
    public final View vBottom;
    public final View vMiddle;
    public final View vTop;

    public VideoCallMaskViewBinding(ConstraintLayout root, LinearLayout llBackground, TextView tvBreak,
                                    AppCompatTextView tvName, View vBottom, View vMiddle, View vTop) {
        this.root = root;
        this.llBackground = llBackground;
        this.tvBreak = tvBreak;
        this.tvName = tvName;
        this.vBottom = vBottom;
        this.vMiddle = vMiddle;
        this.vTop = vTop;
    }
}
