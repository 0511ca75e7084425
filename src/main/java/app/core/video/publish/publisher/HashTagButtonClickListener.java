/*
 * Types a mark into the description field on tap. The protected constructor lets the mention
 * buttons reuse it with "@".
 */
package app.core.video.publish.publisher;

import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/** Types a '#' at the cursor, which starts a hashtag and its suggestions. */
public class HashTagButtonClickListener implements View.OnClickListener {
    private final TCVideoPublisherActivity activity;
    private final String mark;

    public HashTagButtonClickListener(TCVideoPublisherActivity activity) {
        this(activity, "#");
    }

    protected HashTagButtonClickListener(TCVideoPublisherActivity activity, String mark) {
        this.activity = activity;
        this.mark = mark;
    }

    @Override
    public void onClick(View v) {
        // Focus comes first so the mark lands in the description even when another field had
        // focus.
        activity.descriptionEdit.requestFocus();
        activity.descriptionEdit.insertText(mark, false);
    }
}
