/*
 * Opens the audience screen for a publisher through one shared instance; start and openLive do the
 * same thing.
 */
package live.core.api.room.entry;

import android.content.Context;

import com.mx.dalsano.user.AudienceActivity;
import com.mx.welvilor.module.PublisherBean;

/** The way into a publisher's live room from the rest of the app: the audience screen on that anchor. */
public class LiveEntryHelper {
    private static final LiveEntryHelper INSTANCE = new LiveEntryHelper();

    public static LiveEntryHelper getInstance() {
        return INSTANCE;
    }

    public void start(Context context, PublisherBean publisher, String source) {
        // The last argument to createIntent is always null here.
        context.startActivity(AudienceActivity.createIntent(context, publisher, source, null));
    }

    public void openLive(Context context, PublisherBean publisher, String source) {
        start(context, publisher, source);
    }
}
