/*
 * Wraps a PopupWindow that is sized to its inflated content. The flags are read only when apply()
 * builds the window, so changing them after apply() has no effect until apply() runs again.
 */
package base.app.core.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A bubble of buttons beside a view: its layout is set, then apply() makes the window, whose
 * listener wires the buttons, and showAtAnchorView shows it above (1) or below (0) the anchor.
 */
public class BubblePopup extends BasePopup {
    public interface OnViewCreatedListener {
        void onViewCreated(View view, BubblePopup popup);
    }

    public boolean backgroundDimEnabled;
    public boolean focusable;
    public boolean outsideTouchable;
    public OnViewCreatedListener onViewCreatedListener;
    private View contentView;

    public void setContentView(Context context, int layoutId) {
        // Inflated with no parent, so the root's layout params are not applied and the window
        // wraps the content.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void apply() {
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        window.setOutsideTouchable(outsideTouchable);
        // 0x66000000 is a translucent black in ARGB; otherwise the background is fully
        // transparent.
        window.setBackgroundDrawable(new ColorDrawable(backgroundDimEnabled ? 0x66000000 : Color.TRANSPARENT));
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated(contentView, this);
        }
    }

    public void showAtAnchorView(View anchor, int vertical, int horizontal, int x, int y) {
        // The content has not been laid out in the window yet, so it is measured here to learn its
        // height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: an anchor 100 px high, content 60 px, y 10 gives yOff -100 - 60 + 10 = -150, so
        // the bubble sits above the anchor and overlaps it by 10 px. Any vertical other than 1
        // places the bubble y px below the anchor.
        int yOff = vertical == 1 ? -anchor.getHeight() - contentView.getMeasuredHeight() + y : y;
        window.showAsDropDown(anchor, x, yOff);
    }
}
