/*
 * A plain frame that subclasses fill with their own notice views; it offers only the constructor
 * used by XML inflation.
 */
package shared.app.im.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Base of the chat screen's notice bars (log in, follow). */
public class BaseNoticeLayout extends FrameLayout {
    public BaseNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
