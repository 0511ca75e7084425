/*
 * Drives the mention list's paging: pulling to refresh just stops the spinner, and reaching the
 * end asks for more.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.list.MxRecyclerView;

/** The mention list's end loads the next page of the same query. */
public class MentionActionListener implements MxRecyclerView.RefreshActionListener {
    private final TCVideoPublisherActivity activity;

    public MentionActionListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.mentionList.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        if (activity.pendingMention != null) {
            // Passes true and the pending mention's name; with no pending mention nothing loads.
            activity.requestMentionSuggest(true, activity.pendingMention.name);
        }
    }
}
