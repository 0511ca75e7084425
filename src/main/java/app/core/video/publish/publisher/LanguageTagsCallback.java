/*
 * Fills the publisher's language picker from the server's tags and marks the one whose id equals
 * selectedLanguageId, as when a draft is reopened.
 */
package app.core.video.publish.publisher;

import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.model.LanguageTagItem;
import com.mx.welvilor.model.LanguageTags;
import com.mx.welvilor.network.HttpClient;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;

import java.util.List;

/** The server's language tags under their title; a draft's language comes back selected. */
public class LanguageTagsCallback implements HttpClient.HttpCallback<LanguageTags> {
    private final TCVideoPublisherActivity activity;

    public LanguageTagsCallback(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(LanguageTags tags) {
        if (!ActivityUtils.isAlive(activity) || tags == null || AppUtils.isEmpty(tags.getLanguage())) {
            return;
        }
        List<LanguageTagItem> items = tags.getLanguage();
        // Each item is marked 1 or 0. For ids "en" and "hi" with "hi" selected, "hi" gets 1 and
        // position 1. A null id never matches, and with no match the selected fields keep their
        // old values.
        for (int i = 0; i < items.size(); i++) {
            LanguageTagItem item = items.get(i);
            boolean chosen = item.getId() != null && item.getId().equals(activity.selectedLanguageId);
            item.setIsSelected(chosen ? 1 : 0);
            if (chosen) {
                activity.selectedLanguage = item;
                activity.draftLanguage = item;
                activity.selectedLanguagePosition = i;
            }
        }
        activity.languageTitle.setText(tags.getTitle());
        activity.languageAdapter.setItems(items);
        activity.languageAdapter.notifyDataSetChanged();
        // The layout is shown only after a non-empty answer; a failure leaves it as it was.
        activity.languageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed(int code, String message) {
    }
}
