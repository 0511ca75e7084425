/*
 * Reuses the hashtag button with "@" as its mark, so a tap types '@' into the description.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/** Types an '@' at the cursor, which starts a mention and its suggestions. */
public class MentionButtonClickListener extends HashTagButtonClickListener {
    public MentionButtonClickListener(TCVideoPublisherActivity activity) {
        super(activity, "@");
    }
}
