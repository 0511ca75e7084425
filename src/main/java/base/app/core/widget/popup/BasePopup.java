/*
 * Base for popups that keep one PopupWindow; both isShowing and dismiss allow for a window that
 * has not been made yet.
 */
package base.app.core.widget.popup;

import android.widget.PopupWindow;

/** A popup window shown by a view. */
public class BasePopup {
    protected PopupWindow window;

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        // Dismissing a popup that was never shown, or is already closed, does nothing.
        if (isShowing()) {
            window.dismiss();
        }
    }
}
