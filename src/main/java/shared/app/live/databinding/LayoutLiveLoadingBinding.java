/*
 * Holds the root and title views exactly as given. The public constructor takes both directly and
 * checks neither for null.
 */
package shared.app.live.databinding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * View binding of layout_live_loading: the root LinearLayout and its title (tv_title).
 */
public final class LayoutLiveLoadingBinding {
    public final LinearLayout rootView;
    public final AppCompatTextView tvTitle;

    public LayoutLiveLoadingBinding(LinearLayout rootView, AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
