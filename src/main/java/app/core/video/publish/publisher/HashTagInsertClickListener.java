/*
 * Reuses the hashtag button's behaviour for the '#' key in the row above the keyboard.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/** The '#' of the row above the keyboard: as the hashtag button. */
public class HashTagInsertClickListener extends HashTagButtonClickListener {
    public HashTagInsertClickListener(TCVideoPublisherActivity activity) {
        super(activity);
    }
}
