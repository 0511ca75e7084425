/*
 * Forwards hashtag input from the description field to the publisher. A null bean hides the
 * hashtag suggestions through updateHashTagSuggest; any other bean goes to showSuggestDelayed, the
 * same delayed path mention input uses.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.module.UploadSpecificBean;

import core.app.feature.publish.edit.HashInputHandler;

/** The hashtag being typed asks for suggestions after a pause; none typed clears them. */
public class HashInputListener implements HashInputHandler {
    private final TCVideoPublisherActivity activity;

    public HashInputListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHashInput(UploadSpecificBean bean) {
        if (bean == null) {
            TCVideoPublisherActivity.updateHashTagSuggest(activity, null, true);
        } else {
            TCVideoPublisherActivity.showSuggestDelayed(activity, bean);
        }
    }
}
