/*
 * Hides the keyboard when the mention list is dragged, exactly as for hashtags.
 */
package app.core.video.publish.publisher;

import android.app.Activity;

/** Dragging the mention list puts the keyboard away. */
public class MentionScrollListener extends HashTagScrollListener {
    public MentionScrollListener(Activity activity) {
        super(activity);
    }
}
