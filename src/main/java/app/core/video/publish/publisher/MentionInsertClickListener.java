/*
 * Reuses the mention button for the '@' key in the row above the keyboard.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/** The '@' of the row above the keyboard: as the mention button. */
public class MentionInsertClickListener extends MentionButtonClickListener {
    public MentionInsertClickListener(TCVideoPublisherActivity activity) {
        super(activity);
    }
}
