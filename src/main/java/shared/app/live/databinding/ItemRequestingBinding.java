/*
 * bind throws a NullPointerException naming rootView for a null root, and otherwise wraps the view
 * as it is. The private constructor makes bind the only way to create one, and getRoot returns
 * that same view.
 */
package shared.app.live.databinding;

import android.view.View;

/**
 * View binding of item_requesting, bound to the view the layout was inflated into.
 */
public final class ItemRequestingBinding {
    public final View rootView;

    private ItemRequestingBinding(View rootView) {
        this.rootView = rootView;
    }

    public static ItemRequestingBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ItemRequestingBinding(rootView);
    }

    public View getRoot() {
        return rootView;
    }
}
