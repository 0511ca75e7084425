/*
 * Forwards mention input to the publisher. A null bean hides the mentions through
 * showOrHideMentions; any other bean goes to showSuggestDelayed, the same delayed path hashtags
 * use.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.module.UploadSpecificBean;
import com.mx.welvilor.view.richtext.RichEditText;

/** The mention being typed asks for suggestions after a pause; none typed clears them. */
public class MentionInputListener implements RichEditText.OnMentionInputListener {
    private final TCVideoPublisherActivity activity;

    public MentionInputListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(UploadSpecificBean bean) {
        if (bean == null) {
            TCVideoPublisherActivity.showOrHideMentions(activity, null, true);
        } else {
            TCVideoPublisherActivity.showSuggestDelayed(activity, bean);
        }
    }
}
