/*
 * Handles the answer to a hashtag suggestion request. It clears the mentionLoading flag, then
 * either fills and shows the list or closes it through updateHashTagSuggest.
 */
package app.core.video.publish.publisher;

import android.view.View;

import com.mx.quavefen.shortv.model.SuggestTagList;
import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.network.HttpClient;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;

/** The server's hashtags for the tag being typed fill the list; none, or a failure, close it. */
public class HashTagSuggestCallback implements HttpClient.HttpCallback<SuggestTagList> {
    private final TCVideoPublisherActivity activity;

    public HashTagSuggestCallback(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(SuggestTagList result) {
        // A late answer for a closed screen is dropped.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        activity.mentionLoading = false;
        // A null pendingHashTag means no tag is being typed any more, so a late result is not
        // shown.
        if (result == null || AppUtils.isEmpty(result.items) || activity.pendingHashTag == null) {
            TCVideoPublisherActivity.updateHashTagSuggest(activity, null, false);
            return;
        }
        activity.hashTagAdapter.setItems(result.items);
        activity.hashTagAdapter.notifyDataSetChanged();
        activity.hashTagList.setVisibility(View.VISIBLE);
        // The list appears, and the loading view goes away, only after the adapter has the new
        // items.
        activity.setLoadingVisible(View.GONE);
    }

    @Override
    public void onFailed(int code, String message) {
        if (ActivityUtils.isAlive(activity)) {
            activity.mentionLoading = false;
            TCVideoPublisherActivity.updateHashTagSuggest(activity, null, false);
        }
    }
}
