/*
 * Turns change animations off, so a changed comment row is rebound in place instead of
 * cross-faded.
 */
package app.modules.live.settings.view;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The comment list's animator: a changed row is redrawn in place, without a cross-fade. */
public class MessageItemAnimator extends DefaultItemAnimator {
    public MessageItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
